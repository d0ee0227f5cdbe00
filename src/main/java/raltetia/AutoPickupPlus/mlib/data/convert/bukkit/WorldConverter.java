package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Serializes a {@code org.bukkit.World} field (including subtypes, via
 * {@link #handlesSubtypes()}) to its plain world-name string and resolves it back through
 * {@code Bukkit.getWorld(String)} at load time, mapper-warning if it is not loaded (the field is
 * then bound {@code null}, no exception).
 */
public class WorldConverter implements TypeConverter<World> {

    @Override
    public Class<World> type() {
        return World.class;
    }

    @Override
    public boolean handlesSubtypes() {
        return true;
    }

    @Override
    public Node serialize(World value, DataMapper mapper) {
        // Only the name is stored, so a server whose world has a different name resolves it to
        // null.
        return Node.of(value.getName());
    }

    @Override
    public World deserialize(Node node, DataMapper mapper) {
        // An unknown world returns null with a warning instead of throwing, and the field is bound
        // null.
        World world = Bukkit.getWorld(node.asString());
        if (world == null)
            mapper.warn("World \"" + node.asString() + "\" not loaded, field bound null");
        return world;
    }
}
