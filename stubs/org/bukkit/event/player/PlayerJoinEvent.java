// Stand-in for the Bukkit API's PlayerJoinEvent, for building and testing MLib without a game server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player who) {
        super(who);
    }
}
