// Stand-in for the Bukkit API's static Bukkit, for MLib's build and tests.
package org.bukkit;

import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    /**
     * Bukkit refuses to set a second server, but this stub replaces any server already set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
