// Stand-in for the Bukkit API's ThrownPotion, which only XPotion's method signatures need, for building and testing MLib without a game server.
package org.bukkit.entity;

public interface ThrownPotion {
}
