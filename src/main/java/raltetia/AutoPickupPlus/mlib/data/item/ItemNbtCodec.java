package raltetia.AutoPickupPlus.mlib.data.item;

import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;

/**
 * Encodes and decodes items through the codec MLib installs for the running server version.
 * The codec is held statically, so the last MLib started serves every caller.
 */
public final class ItemNbtCodec {
    private static volatile ItemCodecAdapter codec;

    private ItemNbtCodec() {
    }

    public static void install(ItemCodecAdapter adapter) {
        codec = adapter;
    }

    public static String encode(ItemStack item) {
        return installed().encode(item);
    }

    public static ItemStack decode(String data) {
        try {
            return installed().decode(data);
        } catch (InvalidConfigurationException e) {
            throw new MappingException("Cannot read this value as an item", e);
        }
    }

    private static ItemCodecAdapter installed() {
        ItemCodecAdapter adapter = codec;
        if (adapter == null)
            throw new MappingException("No item codec installed: items can be stored only after MLib has started");
        return adapter;
    }
}
