// Stand-in for the game's v1_8_R2 IChatBaseComponent, for MLib's build and tests.
package net.minecraft.server.v1_8_R2;

public interface IChatBaseComponent {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return new ChatComponentText(json);
        }
    }
}
