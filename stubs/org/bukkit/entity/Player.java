// Stand-in for the Bukkit API's Player, for MLib's build and tests.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;

/**
 * Declares only a few of Bukkit's Player methods.
 */
public interface Player extends OfflinePlayer {
    void sendMessage(String message);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
