package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Serializes a Bukkit {@link Location} to {@code {world, x, y, z[, yaw, pitch]}} and rebuilds
 * it. The world is stored by name and resolved at load time; if it is not loaded then
 * the location is bound with a {@code null} world and a mapper warning is emitted.
 */
public class LocationConverter implements TypeConverter<Location> {

    @Override
    public Class<Location> type() {
        return Location.class;
    }

    @Override
    public Node serialize(Location value, DataMapper mapper) {
        LinkedHashMap<String, Node> out = new LinkedHashMap<>();
        // A null world is not written. On load the world stays null and no warning is given.
        if (value.getWorld() != null)
            out.put("world", Node.of(value.getWorld().getName()));
        out.put("x", Node.of(value.getX()));
        out.put("y", Node.of(value.getY()));
        out.put("z", Node.of(value.getZ()));
        // Only persist orientation when it is non-default.
        if (value.getYaw() != 0f || value.getPitch() != 0f) {
            // Both angles are written together even if one is zero, e.g. yaw 90 with pitch 0
            // stores both.
            out.put("yaw", Node.of(value.getYaw()));
            out.put("pitch", Node.of(value.getPitch()));
        }
        return Node.map(out);
    }

    @Override
    public Location deserialize(Node node, DataMapper mapper) {
        Map<String, Node> map = node.asMap();

        World world = null;
        Node worldNode = map.get("world");
        // A world entry that is not a string is ignored without a warning.
        if (worldNode != null && worldNode.is(Node.NodeType.STR)) {
            world = Bukkit.getWorld(worldNode.asString());
            if (world == null)
                mapper.warn("World \"" + worldNode.asString()
                        + "\" not loaded, Location bound with null world (data preserved)");
        }

        double x = NodeMaps.doubleAt(map, "x");
        double y = NodeMaps.doubleAt(map, "y");
        double z = NodeMaps.doubleAt(map, "z");
        // An absent yaw or pitch reads as 0, which matches the skip in serialize. Values are
        // narrowed to float.
        float yaw = (float) NodeMaps.doubleAtOr(map, "yaw", 0.0);
        float pitch = (float) NodeMaps.doubleAtOr(map, "pitch", 0.0);
        return new Location(world, x, y, z, yaw, pitch);
    }
}
