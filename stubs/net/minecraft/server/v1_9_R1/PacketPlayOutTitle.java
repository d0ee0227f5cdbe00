// Stand-in for the game's v1_9_R1 PacketPlayOutTitle, for MLib's build and tests.
package net.minecraft.server.v1_9_R1;

import java.util.Locale;

import standin.ShownText;

public class PacketPlayOutTitle extends ShownText implements Packet {
    public PacketPlayOutTitle(int fadein, int stay, int fadeout) {
        super("times " + fadein + " " + stay + " " + fadeout);
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        super(action.name().toLowerCase(Locale.ROOT) + " " + text);
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE
    }
}
