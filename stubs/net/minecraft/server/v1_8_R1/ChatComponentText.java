// Stand-in for the game's v1_8_R1 internals: a text component, for building and testing MLib without a game server.
package net.minecraft.server.v1_8_R1;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
