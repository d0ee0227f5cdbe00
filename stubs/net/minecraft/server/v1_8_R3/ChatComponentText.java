// Stand-in for the game's v1_8_R3 ChatComponentText, for MLib's build and tests.
package net.minecraft.server.v1_8_R3;

import standin.ShownText;

public class ChatComponentText extends ShownText implements IChatBaseComponent {
    public ChatComponentText(String text) {
        super(text);
    }
}
