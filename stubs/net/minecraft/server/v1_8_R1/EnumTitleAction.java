// Stand-in for the game's v1_8_R1 internals: the title action, for building and testing MLib without a game server.
package net.minecraft.server.v1_8_R1;

public enum EnumTitleAction {
    TITLE, SUBTITLE
}
