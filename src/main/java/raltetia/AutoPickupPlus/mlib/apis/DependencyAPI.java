package raltetia.AutoPickupPlus.mlib.apis;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Makes the libraries that the plugin's plugin.yml lists under mlib-libraries (entries
 * group:artifact:version) loadable by the plugin. Each jar is kept in the Maven layout under
 * plugins/MLib/libraries, downloaded there from Maven Central when absent, and added to the
 * plugin's class loader.
 */
public class DependencyAPI {
    private static final String REPOSITORY = "https://repo1.maven.org/maven2/";

    private final JavaPlugin plugin;
    private final LoggerAPI loggerAPI;

    public DependencyAPI(MLib lib, JavaPlugin plugin, LoggerAPI loggerAPI) {
        this.plugin = plugin;
        this.loggerAPI = loggerAPI;
    }

    /**
     * A malformed entry or a failed download is logged and skipped.
     */
    public void resolveAndInject() {
        YamlConfiguration pluginYml = new YamlConfiguration();
        try (Reader reader =
                new InputStreamReader(plugin.getResource("plugin.yml"), StandardCharsets.UTF_8)) {
            pluginYml.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            throw new IllegalStateException("Could not read plugin.yml", e);
        }

        File folder = new File(plugin.getDataFolder().getParentFile(), "MLib/libraries");
        for (String library : pluginYml.getStringList("mlib-libraries")) {
            String[] parts = library.split(":");
            if (parts.length != 3) {
                loggerAPI.information("Skipping library " + library + ": not group:artifact:version");
                continue;
            }
            String path = parts[0].replace('.', '/') + "/" + parts[1] + "/" + parts[2] + "/"
                    + parts[1] + "-" + parts[2] + ".jar";
            File jar = new File(folder, path);
            if (!jar.exists()) {
                loggerAPI.information("Downloading library " + library);
                jar.getParentFile().mkdirs();
                try (InputStream in = new URL(REPOSITORY + path).openStream()) {
                    Files.copy(in, jar.toPath());
                } catch (IOException e) {
                    jar.delete();
                    loggerAPI.information("Skipping library " + library + ": " + e);
                    continue;
                }
            }
            try {
                trustedLookup().findVirtual(URLClassLoader.class, "addURL",
                        MethodType.methodType(void.class, URL.class))
                        .invoke(plugin.getClass().getClassLoader(), jar.toURI().toURL());
            } catch (Throwable e) {
                loggerAPI.information("Skipping library " + library + ": " + e);
            }
        }
    }

    /**
     * Java 16 and later refuse setAccessible on java.net, so addURL is reached through the lookup
     * that may access every member, read with sun.misc.Unsafe (module jdk.unsupported, open to all).
     */
    private static MethodHandles.Lookup trustedLookup() throws ReflectiveOperationException {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Field lookup = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
        return (MethodHandles.Lookup) unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe,
                unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, lookup),
                unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, lookup));
    }
}
