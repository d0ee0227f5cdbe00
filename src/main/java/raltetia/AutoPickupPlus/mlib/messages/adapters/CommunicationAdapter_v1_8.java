package raltetia.AutoPickupPlus.mlib.messages.adapters;

import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;

import net.minecraft.server.v1_8_R1.ChatComponentText;
import net.minecraft.server.v1_8_R1.ChatSerializer;
import net.minecraft.server.v1_8_R1.EnumTitleAction;
import net.minecraft.server.v1_8_R1.PacketPlayOutChat;
import net.minecraft.server.v1_8_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R1.PlayerConnection;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Title and action-bar output for the v1_8_R1 internals. In this package, EnumTitleAction and
 * ChatSerializer are top-level classes rather than nested ones. The player must be that package's
 * CraftPlayer or the casts fail.
 */
public class CommunicationAdapter_v1_8 extends CommunicationAdapter {
    /**
     * A null title or subtitle is skipped. If both are null, nothing is sent, not even the
     * timings. If both are set, the timing packet is sent twice, once before each text packet.
     */
    @Override
    public void sendTitle(Player player, int fadein, int stay, int fadeout, String title,
            String subtitle) {

        // Create packet
        PacketPlayOutTitle timesPacket = new PacketPlayOutTitle(fadein, stay, fadeout);

        // If title isn't null, we create the title packet
        if (title != null) {
            // Here we replace color with proper color
            title = ChatColor.translateAlternateColorCodes('&', title);

            // Here we create the json for the chat component
            String json = "{text:\"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled. Example: say "hi" becomes say \"hi\".
            PacketPlayOutTitle titlePacket =
                    new PacketPlayOutTitle(EnumTitleAction.TITLE, ChatSerializer.a(json));

            // We get the player handle
            PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;

            // Here we send the packet
            connection.sendPacket(timesPacket);
            connection.sendPacket(titlePacket);
        }

        // If subtitle isn't null, we create the subtitle packet
        if (subtitle != null) {
            // Here we replace color with proper color
            subtitle = ChatColor.translateAlternateColorCodes('&', subtitle);

            // Here we create the json for the chat component
            String json = "{text:\"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            PacketPlayOutTitle subtitlePacket =
                    new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, ChatSerializer.a(json));

            // We get the player handle
            PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;

            // Here we send the packet
            connection.sendPacket(timesPacket);
            connection.sendPacket(subtitlePacket);
        }
    }

    /**
     * Sends a single chat packet with position byte 2. The text goes in as a plain
     * ChatComponentText, so no JSON escaping is needed here. message must not be null.
     */
    @Override
    public void sendActionbarMessage(String message, Player p) {
        ChatComponentText chatComponent =
                new ChatComponentText(ChatColor.translateAlternateColorCodes('&', message));
        PacketPlayOutChat chatPacket = new PacketPlayOutChat(chatComponent, (byte) 2);
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(chatPacket);
    }
}
