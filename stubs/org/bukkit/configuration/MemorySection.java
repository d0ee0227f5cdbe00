// Stand-in for the Bukkit API's MemorySection, for MLib's build and tests.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keeps its values in insertion order; a nested section is a MemorySection value. */
public class MemorySection implements ConfigurationSection {
    /**
     * Sections here stand alone, with no parent, root or defaults, so the getters never fall back
     * to default values as Bukkit's can.
     */
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof ConfigurationSection)
                for (Map.Entry<String, Object> child : ((ConfigurationSection) entry.getValue()).getValues(true).entrySet())
                    values.put(entry.getKey() + "." + child.getKey(), child.getValue());
        }
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        // An empty path looks up the key "" here, whereas Bukkit returns the section itself.
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the path. */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        ConfigurationSection child = getConfigurationSection(key);
        // A null value on a missing nested path creates that section here, while Bukkit returns
        // without creating it.
        if (child == null) child = createSection(key);
        child.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /** Strings, numbers, booleans and characters of the list, as strings; empty when there is no list. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
            for (Object o : list)
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                    result.add(String.valueOf(o));
        return result;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }
}
