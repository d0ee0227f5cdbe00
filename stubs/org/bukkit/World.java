// Stand-in for the Bukkit API's World, for building and testing MLib without a game server.
package org.bukkit;

import java.util.UUID;

public interface World {
    String getName();

    UUID getUID();
}
