package raltetia.AutoPickupPlus.mlib.classes;

import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML configuration that belongs to one MLib.
 */
public class MamlConfiguration extends YamlConfiguration {
    private final MLib lib;

    public MamlConfiguration(MLib lib) {
        this.lib = lib;
    }
}
