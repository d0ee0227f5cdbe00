// Stand-in for the game's v1_8_R1 EnumTitleAction, for MLib's build and tests.
package net.minecraft.server.v1_8_R1;

public enum EnumTitleAction {
    TITLE, SUBTITLE
}
