/*
 * Tests binding config classes to YAML files in the plugin data folder through DataAPI. It covers
 * the first write of defaults, reading an edited file, save and reload, the file watcher and
 * schema migration. One server serves the whole class, while each test gets a fresh data folder,
 * plugin and DataAPI.
 */
package raltetia.AutoPickupPlus.mlib.data.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import raltetia.AutoPickupPlus.mlib.data.DataAPI;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.meta.Named;
import raltetia.AutoPickupPlus.mlib.data.meta.SchemaVersion;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.main.MLib;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

class ConfigBinderTest {

  /**
   * The name gives the file settings.yml, and the schema version is written as the file's first
   * key.
   */
  @Named("settings")
  @SchemaVersion(2)
  static class Settings {
    Marker marker = new Marker();
    String welcomeMessage = "Hello";
    int maxPlayers = 10;
    /**
     * A nested object whose defaults, as the tests show, include type YAML_PER_RECORD, pool size 4
     * and port 3306.
     */
    StorageConfig storage = new StorageConfig();
  }

  /** Records whether it was last built on the main thread, as a rebind builds it anew. */
  static class Marker {
    /**
     * Volatile because whichever thread builds a Marker writes it, while the test thread reads it.
     */
    static volatile boolean builtOnMain;

    Marker() {
      builtOnMain = Bukkit.isPrimaryThread();
    }
  }

  static StandInServer server;
  @TempDir File dir;
  JavaPlugin plugin;
  DataAPI data;

  @BeforeAll
  static void startServer() {
    server = StandInServer.start("1.8.8");
  }

  @AfterAll
  static void stopServer() {
    server.stop();
  }

  @BeforeEach
  void enable() {
    plugin = TestPlugin.load(server, dir, "ConfigTest", "");
    // The plugin is enabled before MLib is made on it. Teardown runs in the reverse order below.
    server.enablePlugin(plugin);
    data = new MLib(plugin).data();
  }

  @AfterEach
  void shutdown() {
    data.shutdown();
    server.disablePlugin(plugin);
  }

  String file() {
    return AtomicFiles.readString(new File(dir, "settings.yml"));
  }

  void edit(String name, String text) {
    AtomicFiles.write(new File(dir, name), text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void firstBindWritesTheDefaults() {
    Settings settings = data.getConfigObject(Settings.class);
    // A second call gives the cached instance instead of binding again.
    assertSame(settings, data.getConfigObject(Settings.class));
    String text = file();
    for (String line : new String[] {"schema-version: 2", "welcome-message: Hello", "max-players: 10",
        "storage:\n  type: YAML_PER_RECORD", "  pool-size: 4"}) {
      assertTrue(text.contains(line), text);
    }
  }

  @Test
  void existingFileIsBoundAndMissingKeysKeepDefaults() {
    edit("settings.yml", "schema-version: 2\nwelcome-message: Hi\nstorage:\n  type: MYSQL\n  host: db.local\n");
    Settings settings = data.getConfigObject(Settings.class);
    assertEquals("Hi", settings.welcomeMessage);
    assertEquals(10, settings.maxPlayers);
    assertEquals(StorageConfig.Type.MYSQL, settings.storage.getType());
    assertEquals("db.local", settings.storage.getHost());
    // Port was absent from the file, so StorageConfig's own default remains.
    assertEquals(3306, settings.storage.getPort());
  }

  @Test
  void saveWritesAndReloadRebindsTheSameInstance() {
    Settings settings = data.getConfigObject(Settings.class);
    settings.maxPlayers = 42;
    data.saveConfigObject(settings);
    assertTrue(file().contains("max-players: 42"), file());

    edit("settings.yml", file().replace("Hello", "Edited"));
    // Reload rebinds in place, so the reference held since the first bind sees the edit.
    server.runOnMain(() -> data.reloadConfigObject(Settings.class));
    assertEquals("Edited", settings.welcomeMessage);

    edit("settings.yml", file().replace("Edited", "Half").replace("max-players: 42", "max-players: lots"));
    // "lots" is not an int, so the whole rebind is refused. The "Half" message is not applied
    // either.
    assertThrows(MappingException.class, () -> data.reloadConfigObject(Settings.class));
    assertEquals("Edited", server.callOnMain(() -> settings.welcomeMessage));
  }

  @Test
  void watcherRebindsAnEditOnTheMainThreadButNotItsOwnSave() throws InterruptedException {
    Settings settings = data.getConfigObject(Settings.class);
    settings.maxPlayers = 42;
    data.saveConfigObject(settings);
    settings.maxPlayers = 43;
    Thread.sleep(1500);
    // After its own save, the watcher must not read the file back. Had it done so, 43 would have
    // turned into the saved 42.
    assertEquals(43, (int) server.callOnMain(() -> settings.maxPlayers), "own save taken for an edit");

    edit("settings.yml", file().replace("Hello", "Edited"));
    // Polls up to 100 times at 100 ms, about ten seconds, for the watcher to pick up the edit.
    for (int i = 0; i < 100 && !"Edited".equals(server.callOnMain(() -> settings.welcomeMessage)); i++) {
      Thread.sleep(100);
    }
    assertEquals("Edited", settings.welcomeMessage);
    // The rebind takes every key from the file. So the unsaved in-memory 43 gives way to the saved
    // 42.
    assertEquals(42, settings.maxPlayers);
    assertTrue(Marker.builtOnMain);
  }

  @Test
  void olderSchemaIsMigratedAndInvalidYamlRefused() {
    // The file below has no schema-version, yet the step registered for version 1 still runs on it
    // and renames players to max-players.
    data.migrations(Settings.class).add(1, doc -> doc.rename("players", "max-players"));
    edit("settings.yml", "players: 5\n");
    assertEquals(5, data.getConfigObject(Settings.class).maxPlayers);
    assertTrue(file().startsWith("schema-version: 2\nmax-players: 5"), file());

    // The unclosed bracket makes the YAML unreadable. Marker has no @Named and binds to
    // marker.yml.
    edit("marker.yml", "a: [b\n");
    MappingException e = assertThrows(MappingException.class, () -> data.getConfigObject(Marker.class));
    assertTrue(e.getMessage().contains("marker.yml"), e.getMessage());
  }
}
