// Stand-in for the game's v1_8_R3 internals: the title packet, for building and testing MLib without a game server.
package net.minecraft.server.v1_8_R3;

import java.util.Locale;

public class PacketPlayOutTitle implements Packet {
    private final String shown;

    public PacketPlayOutTitle(int fadein, int stay, int fadeout) {
        shown = "times " + fadein + " " + stay + " " + fadeout;
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        shown = action.name().toLowerCase(Locale.ROOT) + " " + text;
    }

    @Override
    public String toString() {
        return shown;
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE
    }
}
