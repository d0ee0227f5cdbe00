// Stand-in for the Bukkit API's World, for MLib's build and tests.
package org.bukkit;

import java.util.UUID;

public interface World {
    String getName();

    UUID getUID();
}
