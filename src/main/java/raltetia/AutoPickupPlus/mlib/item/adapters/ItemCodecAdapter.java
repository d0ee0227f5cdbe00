package raltetia.AutoPickupPlus.mlib.item.adapters;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Encodes items for one server version, as the YAML text of the server's own item
 * serialization. Each subclass serves one version; none has needed anything of its own so far.
 */
public abstract class ItemCodecAdapter {
    public String encode(ItemStack item) {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("item", item.serialize());
        return yaml.saveToString();
    }

    public ItemStack decode(String data) throws InvalidConfigurationException {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString(data);
        return ItemStack.deserialize(yaml.getConfigurationSection("item").getValues(false));
    }
}
