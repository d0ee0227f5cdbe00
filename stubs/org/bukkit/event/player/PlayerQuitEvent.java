// Stand-in for the Bukkit API's PlayerQuitEvent, for building and testing MLib without a game server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player who) {
        super(who);
    }
}
