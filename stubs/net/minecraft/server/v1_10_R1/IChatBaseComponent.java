// Stand-in for the game's v1_10_R1 IChatBaseComponent, for MLib's build and tests.
package net.minecraft.server.v1_10_R1;

public interface IChatBaseComponent {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent() {
                @Override
                public String toString() {
                    return json;
                }
            };
        }
    }
}
