// Stand-in for the Bukkit API's OfflinePlayer, for building and testing MLib without a game server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
