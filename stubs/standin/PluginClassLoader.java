// Stand-in for a game server's plugin class loader, for MLib's build and tests.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads a plugin's classes from its own URLs first, so the plugin's class loader is this one even when the classes
 * are on the class path too. The host's classes (Bukkit API, stand-ins, game internals, authlib) come from the parent.
 */
public class PluginClassLoader extends URLClassLoader {
    private static final String[] HOST = {"org.bukkit.", "standin.", "net.minecraft.", "com.mojang."};

    public final StandInServer server;
    public final PluginDescriptionFile description;
    public final String pluginYml;
    public final File dataFolder;
    public final Logger logger = Logger.getAnonymousLogger();

    PluginClassLoader(URL url, ClassLoader parent, StandInServer server, PluginDescriptionFile description,
            String pluginYml, File dataFolder) {
        super(new URL[] {url}, parent);
        this.server = server;
        this.description = description;
        this.pluginYml = pluginYml;
        this.dataFolder = dataFolder;
        logger.addHandler(server.logHandler);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String host : HOST)
            if (name.startsWith(host))
                return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            try {
                return findClass(name);
            } catch (ClassNotFoundException notOwn) {
                return super.loadClass(name, resolve);
            }
        }
    }
}
