package raltetia.AutoPickupPlus.mlib.messages.adapters;

import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_10_R1.IChatBaseComponent;
import net.minecraft.server.v1_10_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_10_R1.PlayerConnection;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Title and action-bar output for the v1_10_R1 internals. sendTitle casts the player to that
 * package's CraftPlayer, so any other implementation fails with ClassCastException.
 */
public class CommunicationAdapter_v1_10_2 extends CommunicationAdapter {

    /**
     * A null title or subtitle is skipped. If both are null, nothing is sent, not even the
     * timings. If both are set, the same timing packet is sent twice, once before each text
     * packet.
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
            // Backslashes are escaped before quotes. In the reverse order, the backslash added for
            // each quote would itself be doubled. Example: say "hi" becomes say \"hi\", and C:\x
            // becomes C:\\x.
            PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(
                    PacketPlayOutTitle.EnumTitleAction.TITLE,
                    IChatBaseComponent.ChatSerializer.a(json));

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
            PacketPlayOutTitle subtitlePacket = new PacketPlayOutTitle(
                    PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
                    IChatBaseComponent.ChatSerializer.a(json));

            // We get the player handle
            PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;

            // Here we send the packet
            connection.sendPacket(timesPacket);
            connection.sendPacket(subtitlePacket);
        }
    }

    /**
     * Unlike the 1.8 and 1.9 adapters, this goes through the Spigot chat API instead of a raw
     * packet, so no cast is needed here. message must not be null. Only '&' colour codes are
     * translated.
     */
    @Override
    public void sendActionbarMessage(String message, Player p) {
        message = ChatColor.translateAlternateColorCodes('&', message);
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }

}
