// Stand-in for the game's v1_8_R1 ChatSerializer, for MLib's build and tests.
package net.minecraft.server.v1_8_R1;

public class ChatSerializer {
    public static IChatBaseComponent a(String json) {
        return new ChatComponentText(json);
    }
}
