/*
 * Wraps the command tags that a MultiMessage builds; the list is stored as passed, not copied, so
 * changes to it show through getCommands().
 */
package raltetia.AutoPickupPlus.mlib.classes.messages;

import java.util.List;

import lombok.Getter;

/**
 * The commands that go with a message, in order.
 */
public class SendableCommand {
    @Getter
    private final List<CommandTag> commands;

    public SendableCommand(List<CommandTag> commands) {
        this.commands = commands;
    }

    /**
     * Holds a command string, its executor as read, and a delay, all fixed at construction.
     */
    @Getter
    public static class CommandTag {
        private final String command;
        private final String executor;
        private final long delay;

        public CommandTag(String command, String executor, long delay) {
            this.command = command;
            this.executor = executor;
            this.delay = delay;
        }
    }
}
