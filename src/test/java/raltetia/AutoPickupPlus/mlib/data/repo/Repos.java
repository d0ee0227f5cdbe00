/*
 * Gives tests a plugin's DataAPI as lib.data() builds it. Without a plugin it starts its own
 * StandInServer, and it exposes that server's log for assertions. Its static part hands out
 * StorageConfig objects: Mongo points at an in-memory server shared by all tests in the JVM, and
 * the other types use database "test". sql() runs raw statements against MySQL on localhost:3306.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import java.io.File;
import java.net.InetSocketAddress;
import java.sql.DriverManager;
import java.util.List;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;
import raltetia.AutoPickupPlus.mlib.data.DataAPI;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationChain;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.main.MLib;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

/** A plugin's DataAPI as lib.data() gives it; without a plugin given, on a stand-in server of its own. */
class Repos {
  /**
   * Non-null only when this Repos started the server itself; shutdown stops only that one.
   */
  final StandInServer own;
  final JavaPlugin plugin;
  final DataAPI api;
  final List<String> log;

  Repos(File dataFolder, JavaPlugin plugin) {
    own = plugin == null ? StandInServer.start("1.8.8") : null;
    this.plugin = plugin != null ? plugin
        : TestPlugin.load(own, dataFolder, "Data", "");
    // Each Repos builds a new MLib, so each gets its own DataAPI; reopening a Repos is a restart.
    api = new MLib(this.plugin).data();
    // The cast holds because both the given plugins and the loaded one run on a StandInServer.
    log = ((StandInServer) this.plugin.getServer()).getLog();
  }

  MigrationChain migrations(Class<?> type) {
    return api.migrations(type);
  }

  <T, ID> Repository<T, ID> repository(Class<T> type, StorageConfig storage, RepositoryOptions options) {
    return api.repository(type, storage, options);
  }

  <T> int importFrom(Class<T> type, StorageConfig from) {
    return api.importFrom(type, from);
  }

  <T> int importLegacy(Class<T> type, ConfigurationSection root) {
    return api.importLegacy(type, root);
  }

  void shutdown() {
    // The DataAPI is shut down before the server stops.
    api.shutdown();
    if (own != null) own.stop();
  }

  // ---- test services ----

  private static InetSocketAddress mongo;

  /**
   * Synchronized because the Mongo server is created lazily in a static field and tests may call
   * this concurrently.
   */
  static synchronized StorageConfig storage(StorageConfig.Type type, File dir) {
    StorageConfig config = new StorageConfig();
    config.setType(type);
    if (dir != null) config.setDirectory(dir);
    // Mongo uses "mlibtest"; every other type uses "test", the database in the MySQL URL below.
    config.setDatabase(type == StorageConfig.Type.MONGO ? "mlibtest" : "test");
    if (type == StorageConfig.Type.MONGO) {
      // Bound on first Mongo request and never stopped. Later calls reuse its port, so data
      // survives across Repos restarts within one JVM.
      if (mongo == null) mongo = new MongoServer(new MemoryBackend()).bind();
      config.setPort(mongo.getPort());
      config.setUsername("");
    }
    return config;
  }

  /**
   * Opens its own short-lived connection, outside any DataAPI pool, so tests can drop tables
   * before a repository exists.
   */
  static void sql(String statement) throws Exception {
    try (var connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
      connection.createStatement().executeUpdate(statement);
    }
  }
}
