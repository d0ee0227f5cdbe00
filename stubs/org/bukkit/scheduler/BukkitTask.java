// Stand-in for the Bukkit API's BukkitTask, for building and testing MLib without a game server.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
