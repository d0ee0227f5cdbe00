// Stand-in for the Bukkit API's JavaPlugin, for MLib's build and tests.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginClassLoader;

/** Must be loaded by the stand-in server's PluginClassLoader, which holds what the server gave the plugin. */
public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
    private volatile boolean enabled;

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public final String getName() {
        return loader.description.getName();
    }

    @Override
    public final Server getServer() {
        return loader.server;
    }

    @Override
    public final File getDataFolder() {
        return loader.dataFolder;
    }

    @Override
    public final Logger getLogger() {
        return loader.logger;
    }

    public final PluginDescriptionFile getDescription() {
        return loader.description;
    }

    /** plugin.yml is the text the server was given; other names come from the plugin's class loader. */
    public InputStream getResource(String filename) {
        if (filename.equals("plugin.yml"))
            return new ByteArrayInputStream(loader.pluginYml.getBytes(StandardCharsets.UTF_8));
        return loader.getResourceAsStream(filename);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }
}
