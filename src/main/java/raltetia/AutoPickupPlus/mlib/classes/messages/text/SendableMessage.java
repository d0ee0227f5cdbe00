package raltetia.AutoPickupPlus.mlib.classes.messages.text;

import java.util.List;

import lombok.Getter;

/**
 * The text of a message: one line, or the lines of a list.
 */
public class SendableMessage {
    @Getter
    private final List<String> rawMessages;
    private final boolean list;
    @Getter
    private final boolean centered;

    public SendableMessage(List<String> rawMessages, boolean list, boolean centered) {
        this.rawMessages = rawMessages;
        this.list = list;
        this.centered = centered;
    }

    /**
     * True when the text was given as a list, even a list of one line.
     */
    public boolean wasList() {
        return list;
    }
}
