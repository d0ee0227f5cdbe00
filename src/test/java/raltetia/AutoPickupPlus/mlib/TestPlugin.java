package raltetia.AutoPickupPlus.mlib;

import java.io.File;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInServer;

/** The plugin that the tests load on the stand-in server. */
public class TestPlugin extends JavaPlugin {

  /** Loads, not enables, a TestPlugin named {@code name}, with {@code extra} lines added to its plugin.yml. */
  public static JavaPlugin load(StandInServer server, File dataFolder, String name, String extra) {
    return server.loadPlugin(dataFolder, "name: " + name + "\nmain: " + TestPlugin.class.getName() + "\nversion: 1\n" + extra);
  }
}
