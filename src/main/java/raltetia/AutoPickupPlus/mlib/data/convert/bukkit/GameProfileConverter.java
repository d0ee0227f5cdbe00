/*
 * Converts an authlib GameProfile to a Node map with an optional uuid string, an optional name and
 * a list of properties, and rebuilds it. serialize walks every multimap entry but keeps only each
 * Property's own name, value and signature, not the entry key; deserialize re-keys each rebuilt
 * Property by its name. Both directions reach the properties multimap and the Property fields only
 * through reflection, trying the JavaBean form first and the record form second, so either authlib
 * shape works.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Serializes an authlib {@code GameProfile} to
 * {@code {uuid, name, properties:[{name, value, signature}]}} and rebuilds it.
 * The {@code Property} may be a JavaBean or a record, so its fields are read by
 * method name across both shapes.
 */
public class GameProfileConverter implements TypeConverter<GameProfile> {

    @Override
    public Class<GameProfile> type() {
        return GameProfile.class;
    }

    @Override
    public Node serialize(GameProfile value, DataMapper mapper) {
        LinkedHashMap<String, Node> out = new LinkedHashMap<>();
        // The uuid and name keys are written only when set, so deserialize treats each one as
        // optional.
        if (value.getId() != null)
            out.put("uuid", Node.of(value.getId().toString()));
        if (value.getName() != null)
            out.put("name", Node.of(value.getName()));

        List<Node> properties = new ArrayList<>();
        for (Map.Entry<String, Property> entry : profileProperties(value).entries()) {
            LinkedHashMap<String, Node> prop = new LinkedHashMap<>();
            prop.put("name", Node.of(propertyPart(entry.getValue(), "getName", "name")));
            prop.put("value", Node.of(propertyPart(entry.getValue(), "getValue", "value")));
            String signature = propertyPart(entry.getValue(), "getSignature", "signature");
            if (signature != null) // the signature is optional in the authlib model
                prop.put("signature", Node.of(signature));
            properties.add(Node.map(prop));
        }
        // An empty list is left out; deserialize reads a missing key as no properties.
        if (!properties.isEmpty())
            out.put("properties", Node.list(properties));
        return Node.map(out);
    }

    @Override
    public GameProfile deserialize(Node node, DataMapper mapper) {
        Map<String, Node> map = node.asMap();
        // A missing key maps to null. A uuid string that is present but malformed makes
        // UUID.fromString throw IllegalArgumentException.
        UUID uuid = map.containsKey("uuid") ? UUID.fromString(map.get("uuid").asString()) : null;
        String name = map.containsKey("name") ? map.get("name").asString() : null;
        GameProfile profile = new GameProfile(uuid, name);

        Node properties = map.get("properties");
        // A properties value that is absent or not a list is skipped, and the profile has no
        // properties.
        if (properties != null && properties.is(Node.NodeType.LIST)) {
            for (Node propNode : properties.asList()) {
                Map<String, Node> prop = propNode.asMap();
                String propName = prop.get("name").asString();
                String propValue = prop.get("value").asString();
                // Only the signature may be absent. The Property then gets a null signature,
                // mirroring serialize.
                String signature = prop.containsKey("signature") ? prop.get("signature").asString() : null;
                profileProperties(profile).put(propName, new Property(propName, propValue, signature));
            }
        }
        return profile;
    }

    @SuppressWarnings("unchecked")
    private static Multimap<String, Property> profileProperties(GameProfile profile) {
        try {
            try {
                // getProperties is tried first, and properties() is used only when the class lacks
                // that method. Any other reflective failure, including one thrown inside the call,
                // becomes a MappingException.
                return (Multimap<String, Property>) GameProfile.class.getMethod("getProperties").invoke(profile);
            } catch (NoSuchMethodException modern) {
                return (Multimap<String, Property>) GameProfile.class.getMethod("properties").invoke(profile);
            }
        } catch (ReflectiveOperationException e) {
            throw new MappingException("Cannot access GameProfile properties", e);
        }
    }

    /**
     * Reads one String part of a Property. It tries the bean getter (for example getSignature)
     * and, on any reflective failure, the record accessor (for example signature). A
     * MappingException is raised only when both fail.
     */
    private static String propertyPart(Object property, String getter, String recordAccessor) {
        try {
            return (String) property.getClass().getMethod(getter).invoke(property);
        } catch (ReflectiveOperationException first) {
            try {
                return (String) property.getClass().getMethod(recordAccessor).invoke(property);
            } catch (ReflectiveOperationException second) {
                throw new MappingException("Cannot read authlib Property." + recordAccessor, second);
            }
        }
    }
}
