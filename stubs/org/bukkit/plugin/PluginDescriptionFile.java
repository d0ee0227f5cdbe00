// Stand-in for the Bukkit API's PluginDescriptionFile, for MLib's build and tests.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;

    public PluginDescriptionFile(Reader reader) {
        map = new Yaml().load(reader);
    }

    public String getName() {
        // Missing keys give "null" here, but Bukkit rejects such files.
        return String.valueOf(map.get("name"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }
}
