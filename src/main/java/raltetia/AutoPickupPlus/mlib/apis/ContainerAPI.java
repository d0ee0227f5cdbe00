/*
 * Constructed from the plugin and its logger API; holds no fields.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import org.bukkit.plugin.java.JavaPlugin;

public class ContainerAPI {
    public ContainerAPI(JavaPlugin plugin, LoggerAPI loggerAPI) {
    }
}
