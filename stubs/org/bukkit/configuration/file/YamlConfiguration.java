// Stand-in for the Bukkit API's YamlConfiguration, for MLib's build and tests.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Parsing and emitting are SnakeYAML's; nested maps become sections. */
public class YamlConfiguration extends MemorySection {

    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            // Plain SnakeYAML loads here, so maps with Bukkit's == type key stay maps rather than
            // becoming objects, and header comments are not kept.
            input = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map))
            throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        if (input != null)
            convertMapsToSections((Map<?, ?>) input, this);
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Plain SnakeYAML dumps here, without Bukkit's representer, which writes serializable
        // objects under a == key.
        String dump = new Yaml(options).dump(toMaps(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder contents = new StringBuilder();
        try (BufferedReader in = new BufferedReader(reader)) {
            for (String line; (line = in.readLine()) != null; )
                contents.append(line).append('\n');
        }
        loadFromString(contents.toString());
    }

    private static void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = entry.getKey().toString();
            if (entry.getValue() instanceof Map)
                convertMapsToSections((Map<?, ?>) entry.getValue(), section.createSection(key));
            else
                section.set(key, entry.getValue());
        }
    }

    private static Map<String, Object> toMaps(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet())
            result.put(entry.getKey(), entry.getValue() instanceof ConfigurationSection
                    ? toMaps((ConfigurationSection) entry.getValue()) : entry.getValue());
        return result;
    }
}
