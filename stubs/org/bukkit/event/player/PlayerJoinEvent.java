// Stand-in for the Bukkit API's PlayerJoinEvent, for MLib's build and tests.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player who) {
        super(who);
    }
}
