// Stand-in for the game's v1_9_R1 internals: the chat packet, for building and testing MLib without a game server.
package net.minecraft.server.v1_9_R1;

/** Position 2 is the action bar. */
public class PacketPlayOutChat implements Packet {
    private final String shown;

    public PacketPlayOutChat(IChatBaseComponent text, byte position) {
        shown = (position == 2 ? "actionbar " : "chat ") + text;
    }

    @Override
    public String toString() {
        return shown;
    }
}
