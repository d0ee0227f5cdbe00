// Stand-in for the game's v1_8_R3 PacketPlayOutChat, for MLib's build and tests.
package net.minecraft.server.v1_8_R3;

import standin.ShownText;

public class PacketPlayOutChat extends ShownText implements Packet {
    /** Position 2 is the action bar. */
    public PacketPlayOutChat(IChatBaseComponent text, byte position) {
        super((position == 2 ? "actionbar " : "chat ") + text);
    }
}
