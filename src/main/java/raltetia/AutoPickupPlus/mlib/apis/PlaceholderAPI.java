/*
 * Constructed from the plugin manager API, plugin and logger API; stores nothing.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI {
    public PlaceholderAPI(PluginManagerAPI pluginManagerAPI, JavaPlugin plugin, LoggerAPI loggerAPI) {
    }
}
