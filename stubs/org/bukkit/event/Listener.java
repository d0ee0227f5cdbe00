// Stand-in for the Bukkit API's Listener, for building and testing MLib without a game server.
package org.bukkit.event;

public interface Listener {
}
