// Stand-in for the game's v1_9_R2 internals: a chat component, for building and testing MLib without a game server.
package net.minecraft.server.v1_9_R2;

/** A stand-in component's toString is its text. */
public interface IChatBaseComponent {
    class ChatSerializer {
        /** Keeps the JSON text as it is. */
        public static IChatBaseComponent a(String json) {
            return new ChatComponentText(json);
        }
    }
}
