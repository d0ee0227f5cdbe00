/*
 * Starts MLib the way a plugin does, on a StandInServer at a chosen game version, and checks four
 * things. Version detection picks the 1.8.8 packet adapter and refuses 1.7.10. Titles and action
 * bars go out as packets up to 1.10.2 and through the plain API later. Listeners receive server
 * events, and a "dev" folder turns on debug. Listed libraries load through the plugin's class
 * loader. The server field is stopped after each test.
 */
package start;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_8_8;
import raltetia.AutoPickupPlus.mlib.main.MLib;
import standin.StandInPlayer;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

/** MLib's start as a plugin runs it: a plugin loaded by the stand-in server builds MLib. */
class MLibStartTest {
    @TempDir
    Path dir;
    StandInServer server;

    @AfterEach
    void stop() {
        if (server != null)
            server.stop();
    }

    /**
     * The plugin's data folder is plugins/Test. The yml text goes to TestPlugin.load, and MLib is
     * built on the server's main thread through callOnMain.
     */
    private MLib start(String version, String yml) throws Exception {
        server = StandInServer.start(version);
        JavaPlugin plugin = TestPlugin.load(server, dir.resolve("plugins/Test").toFile(), "Test", yml);
        return server.callOnMain(() -> new MLib(plugin));
    }

    /**
     * Matches a substring of any log line.
     */
    private boolean logged(String text) {
        return server.getLog().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void startPicksTheVersionsAdaptersOrRefusesAnUnknownVersion() throws Exception {
        MLib lib = start("1.8.8", "");
        assertInstanceOf(PacketAPI_v1_8_8.class, lib.packet());
        assertTrue(logged("Server version is most likely 1.8.8 (10808, v1_8_R3 :: "), server.getLog()::toString);
        // Stopped here because the next start replaces the server field with a new one.
        server.stop();

        // The 1.7.10 start fails inside the MLib constructor, but server was already assigned, so
        // the following lines use that 1.7.10 server.
        assertEquals("Server version not supported",
                assertThrows(IllegalArgumentException.class, () -> start("1.7.10", "")).getMessage());
        // Reads example/plugin.yml relative to the working directory; enabling that plugin on
        // 1.7.10 must fail the same way.
        JavaPlugin example = server.loadPlugin(dir.resolve("plugins/Example").toFile(),
                Files.readString(Path.of("example/plugin.yml")));
        assertThrows(IllegalArgumentException.class, () -> server.enablePlugin(example));
        server.disablePlugin(example);
    }

    @ParameterizedTest
    @CsvSource({"1.8, true", "1.8.3, true", "1.8.8, true", "1.9.2, true", "1.9.4, true", "1.10.2, true",
            "1.11.2, false", "1.21, false", "26.2, false"})
    void titleAndActionBarReachThePlayer(String version, boolean packets) throws Exception {
        MLib lib = start(version, "");
        Player player = server.addPlayer("Steve");
        // The "&" codes become "§"; the quote and backslash test escaping.
        lib.title().sendTitle(player, 1, 2, 3, "&aSay \"hi\"", "&7C:\\x");
        lib.message().sendActionbarMessage("&bbar", player);

        // Packet form: a times entry before both title and subtitle, and JSON text with the quote
        // escaped as \" and the backslash of C:\x doubled. Plain form: a single times entry and
        // raw text.
        List<String> expected = packets
                ? List.of("times 1 2 3", "title {text:\"§aSay \\\"hi\\\"\"}", "times 1 2 3",
                        "subtitle {text:\"§7C:\\\\x\"}", "actionbar §bbar")
                : List.of("times 1 2 3", "title §aSay \"hi\"", "subtitle §7C:\\x", "actionbar §bbar");
        // getShown lists everything shown to the player, both packets and plain calls, in order.
        assertEquals(expected, ((StandInPlayer) player).getShown());
    }

    @Test
    void listenersGetTheServersEventsAndDevBesideTheDataFolderMeansDebug() throws Exception {
        MLib lib = start("1.8.8", "");
        List<String> joined = new ArrayList<>();
        lib.registerListener(new Listener() {
            @EventHandler
            public void onJoin(PlayerJoinEvent event) {
                joined.add(event.getPlayer().getName());
            }
        });
        // The join event reaches the listener during addPlayer, so the list can be checked right
        // after.
        server.addPlayer("Alex");
        assertEquals(List.of("Alex"), joined);

        assertFalse(lib.isDebug());
        // plugins/dev sits beside the data folder plugins/Test. isDebug becomes true without a
        // restart, so it checks for the folder on each call.
        Files.createDirectories(dir.resolve("plugins/dev"));
        assertTrue(lib.isDebug());
    }

    @Test
    void listedLibrariesLoadThroughThePluginsClassLoaderAndMalformedOnesAreSkipped() throws Exception {
        // Compiles a one-class source so a real jar can be built from demo/Hello.class.
        Path source = Files.writeString(dir.resolve("Hello.java"), "package demo; public class Hello {}");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString());
        // The jar path follows the coordinate demo:hello:1.0 as
        // group/artifact/version/artifact-version.jar under plugins/MLib/libraries.
        Path jar = dir.resolve("plugins/MLib/libraries/demo/hello/1.0/hello-1.0.jar");
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("demo/Hello.class"));
            out.write(Files.readAllBytes(dir.resolve("demo/Hello.class")));
        }

        // The first entry is a full coordinate and loads. The second lacks the
        // group:artifact:version form, so it is skipped and logged.
        MLib lib = start("1.8.8", "mlib-libraries:\n  - demo:hello:1.0\n  - hello-1.0\n");
        ClassLoader loader = lib.getPlugin().getClass().getClassLoader();
        // The class must come from the plugin's own class loader, which shows the jar was added to
        // it.
        assertEquals(loader, Class.forName("demo.Hello", true, loader).getClassLoader());
        assertTrue(logged("Skipping library hello-1.0"));
    }
}
