// Stand-in for the Bukkit API's BukkitTask, for MLib's build and tests.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
