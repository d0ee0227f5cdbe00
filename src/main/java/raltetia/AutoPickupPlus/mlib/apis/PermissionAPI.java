/*
 * Constructed from the plugin; its constructor does nothing with it.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import org.bukkit.plugin.java.JavaPlugin;

public class PermissionAPI {
    public PermissionAPI(JavaPlugin plugin) {
    }
}
