// Stand-in for the game's v1_8_R1 internals: the chat serializer, for building and testing MLib without a game server.
package net.minecraft.server.v1_8_R1;

public class ChatSerializer {
    /** Keeps the JSON text as it is. */
    public static IChatBaseComponent a(String json) {
        return new ChatComponentText(json);
    }
}
