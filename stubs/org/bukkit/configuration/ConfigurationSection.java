// Stand-in for the Bukkit API's ConfigurationSection, for MLib's build and tests.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Paths separate nested sections with '.'. */
public interface ConfigurationSection {
    /**
     * Declares only part of Bukkit's ConfigurationSection, with no default values or fallback
     * getters.
     */
    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    Object get(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    String getString(String path);

    int getInt(String path);

    long getLong(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    List<?> getList(String path);

    List<String> getStringList(String path);

    boolean isList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);
}
