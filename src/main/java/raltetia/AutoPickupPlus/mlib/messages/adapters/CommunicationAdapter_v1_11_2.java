package raltetia.AutoPickupPlus.mlib.messages.adapters;

import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Title and action-bar output through the server API alone, for 1.11.2 and every later version.
 */
public class CommunicationAdapter_v1_11_2 extends CommunicationAdapter {

    /**
     * A null title or subtitle is left out. If both are null, nothing is sent, not even the
     * timings.
     */
    @Override
    public void sendTitle(Player player, int fadein, int stay, int fadeout, String title,
            String subtitle) {
        if (title == null && subtitle == null)
            return;

        // Here we replace color with proper color
        if (title != null)
            title = ChatColor.translateAlternateColorCodes('&', title);
        if (subtitle != null)
            subtitle = ChatColor.translateAlternateColorCodes('&', subtitle);

        player.sendTitle(title, subtitle, fadein, stay, fadeout);
    }

    /**
     * message must not be null. Only '&' colour codes are translated.
     */
    @Override
    public void sendActionbarMessage(String message, Player p) {
        message = ChatColor.translateAlternateColorCodes('&', message);
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }
}
