package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import java.util.UUID;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Serializes an {@link OfflinePlayer} to the hyphenated string of its UUID and resolves it
 * through {@code Bukkit.getOfflinePlayer(UUID)}. {@link #handlesSubtypes()} makes this also
 * serve the concrete subtypes a field is actually assigned.
 */
public class OfflinePlayerConverter implements TypeConverter<OfflinePlayer> {

    @Override
    public Class<OfflinePlayer> type() {
        return OfflinePlayer.class;
    }

    @Override
    public boolean handlesSubtypes() {
        return true;
    }

    @Override
    public Node serialize(OfflinePlayer value, DataMapper mapper) {
        // Only the UUID is stored. The name and any other player state are not persisted.
        return Node.of(value.getUniqueId().toString());
    }

    @Override
    public OfflinePlayer deserialize(Node node, DataMapper mapper) {
        // A malformed UUID throws IllegalArgumentException. Bukkit returns a player object even
        // for a UUID that has never joined.
        return Bukkit.getOfflinePlayer(UUID.fromString(node.asString()));
    }
}
