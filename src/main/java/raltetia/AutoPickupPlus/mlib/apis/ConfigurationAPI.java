/*
 * Constructed from the plugin, its logger API and the owning MLib.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigurationAPI {
    public ConfigurationAPI(JavaPlugin plugin, LoggerAPI loggerAPI, MLib lib) {
    }
}
