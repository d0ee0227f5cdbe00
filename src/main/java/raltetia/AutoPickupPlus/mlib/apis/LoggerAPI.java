package raltetia.AutoPickupPlus.mlib.apis;

import raltetia.AutoPickupPlus.mlib.main.MLib;

/**
 * Writes through the logger of the plugin that built the MLib.
 */
public class LoggerAPI {
    private final MLib lib;

    public LoggerAPI(MLib lib) {
        this.lib = lib;
    }

    public void information(String message) {
        lib.getPlugin().getLogger().info(message);
    }
}
