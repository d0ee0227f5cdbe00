/*
 * Maps a Bukkit Vector to a Node map of its three double components, in x, y, z order, and
 * rebuilds it from that map.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

import org.bukkit.util.Vector;

/** Serializes a {@link Vector} to {@code {x, y, z}} and rebuilds it. */
public class VectorConverter implements TypeConverter<Vector> {

    @Override
    public Class<Vector> type() {
        return Vector.class;
    }

    @Override
    public Node serialize(Vector value, DataMapper mapper) {
        LinkedHashMap<String, Node> out = new LinkedHashMap<>();
        out.put("x", Node.of(value.getX()));
        out.put("y", Node.of(value.getY()));
        out.put("z", Node.of(value.getZ()));
        return Node.map(out);
    }

    @Override
    public Vector deserialize(Node node, DataMapper mapper) {
        Map<String, Node> map = node.asMap();
        // All three axes are required. NodeMaps.doubleAt throws MappingException for a missing
        // key, so {x:1, y:2} fails instead of producing z = 0.
        return new Vector(NodeMaps.doubleAt(map, "x"), NodeMaps.doubleAt(map, "y"), NodeMaps.doubleAt(map, "z"));
    }
}
