// Stand-in for the Bukkit API's ServicePriority, for MLib's build and tests.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
