package example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

/**
 * Starts the example plugin on the stand-in server at the game version given (1.8.8 when none),
 * then stops the server. The plugin's log goes to the console.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(args.length > 0 ? args[0] : "1.8.8");
        JavaPlugin plugin = server.loadPlugin(new File("target/example/Example"),
                new String(Files.readAllBytes(Paths.get("example/plugin.yml")), StandardCharsets.UTF_8));
        server.enablePlugin(plugin);
        server.stop();
    }
}
