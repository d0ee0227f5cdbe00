// Stand-in for the Bukkit API's PlayerQuitEvent, for MLib's build and tests.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player who) {
        super(who);
    }
}
