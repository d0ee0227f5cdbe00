// Stand-in for the Bukkit API's Plugin, for MLib's build and tests.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();
}
