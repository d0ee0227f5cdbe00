/*
 * Static helpers that read a double child from a Node map, either as a required value or with a
 * default.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/** Readers for a structured value's child map. */
final class NodeMaps {

    private NodeMaps() {}

    static double doubleAt(Map<String, Node> map, String key) {
        Node node = map.get(key);
        // A missing key is an error rather than 0.0, so a required coordinate is never silently
        // zeroed.
        if (node == null)
            throw new MappingException("Missing \"" + key + "\" in stored value");
        return node.asDouble();
    }

    static double doubleAtOr(Map<String, Node> map, String key, double fallback) {
        Node node = map.get(key);
        // The fallback is used only when the key is absent; a node that is present is converted
        // with asDouble.
        return node == null ? fallback : node.asDouble();
    }
}
