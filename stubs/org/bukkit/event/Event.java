// Stand-in for the Bukkit API's Event, for building and testing MLib without a game server.
package org.bukkit.event;

public abstract class Event {
}
