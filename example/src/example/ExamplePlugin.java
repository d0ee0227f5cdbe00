package example;

import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The shortest plugin on MLib: builds it on enable and shuts its data layer down on disable.
 */
public class ExamplePlugin extends JavaPlugin {
    private MLib lib;

    @Override
    public void onEnable() {
        lib = new MLib(this);
    }

    @Override
    public void onDisable() {
        // lib is null when onEnable failed; data() builds the data layer on its first call, so only
        // one that exists is shut down.
        if (lib != null && lib.getDataAPI() != null)
            lib.getDataAPI().shutdown();
    }
}
