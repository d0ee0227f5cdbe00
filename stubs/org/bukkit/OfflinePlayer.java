// Stand-in for the Bukkit API's OfflinePlayer, for MLib's build and tests.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
