// Stand-in for the Bukkit API's ServicePriority, for building and testing MLib without a game server.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
