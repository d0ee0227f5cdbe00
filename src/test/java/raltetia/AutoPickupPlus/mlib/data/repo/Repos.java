package raltetia.AutoPickupPlus.mlib.data.repo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.sql.DataSource;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.legacy.LegacyImporter;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.meta.FieldModel;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationChain;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationRegistry;
import raltetia.AutoPickupPlus.mlib.data.storage.*;
import raltetia.AutoPickupPlus.mlib.data.storage.mongo.MongoBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.*;
import raltetia.AutoPickupPlus.mlib.data.yaml.MamlYamlPort;

/**
 * Stands in for DataAPI (same method names, its repository(...) steps mirrored) until DataAPI compiles;
 * then the tests run against a DataAPI instead. Also makes the test services' StorageConfigs.
 */
class Repos {
  final List<String> log = new CopyOnWriteArrayList<>();
  final File dataFolder;
  final JavaPlugin plugin;
  final DataMapper mapper = new DataMapper(new ConverterRegistry(), log::add);
  final MigrationRegistry migrations = new MigrationRegistry();
  final MamlYamlPort yaml = new MamlYamlPort();
  final ExecutorService io = Executors.newFixedThreadPool(2);
  final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  final Map<Class<?>, Repository<?, ?>> repositories = new ConcurrentHashMap<>();
  final Map<Class<?>, StorageBackend> backends = new ConcurrentHashMap<>();

  Repos(File dataFolder, JavaPlugin plugin) {
    this.dataFolder = plugin != null ? plugin.getDataFolder() : dataFolder;
    this.plugin = plugin;
  }

  MigrationChain migrations(Class<?> type) {
    return migrations.chain(type);
  }

  <T, ID> Repository<T, ID> repository(Class<T> type, StorageConfig storage, RepositoryOptions options) {
    EntityMetamodel<T> model = EntityMetamodel.build(type, EntityMetamodel.Mode.ENTITY);
    StorageBackend backend = createBackend(storage);
    backend.init(contextFor(model));
    File marker = new File(dataFolder, "data-meta/" + model.getEntityName() + ".fingerprint");
    String previous = marker.exists() ? AtomicFiles.readString(marker).trim() : null;
    if (previous != null && !previous.equals(backend.fingerprint()) && previous.startsWith("yaml-per-record:")) {
      StorageBackend old = new YamlPerRecordBackend(new File(previous.substring("yaml-per-record:".length())), yaml);
      old.init(contextFor(model));
      log.add("Auto-migrated " + copyRecords(old, backend) + " record(s) of " + model.getEntityName());
    }
    AtomicFiles.write(marker, backend.fingerprint().getBytes(StandardCharsets.UTF_8));
    LockManager locks = null;
    if (storage.hasRedis()) {
      try {
        locks = new RedisLockManager(storage.getRedisHost(), storage.getRedisPort(), storage.getRedisPassword());
      } catch (Throwable t) {
        log.add("Redis configured but unavailable (" + t.getMessage() + ") - falling back to backend-native leases");
      }
    }
    if (locks == null) {
      locks = backend instanceof MySqlBackend sql ? new SqlLockManager(sql.getPool())
          : backend instanceof MongoBackend mongo ? new MongoLockManager(mongo.getClient(), mongo.getDatabaseName())
          : new LocalLockManager();
    }
    Repository<T, ID> repository = new Repository<>(model, mapper, backend, migrations.chain(type), options, locks,
        new File(dataFolder, "data-journal/" + model.getEntityName()), log::add, io, scheduler, plugin);
    repository.start();
    repositories.put(type, repository);
    backends.put(type, backend);
    return repository;
  }

  <T> int importFrom(Class<T> type, StorageConfig from) {
    StorageBackend source = createBackend(from);
    source.init(contextFor(EntityMetamodel.build(type, EntityMetamodel.Mode.ENTITY)));
    try {
      return copyRecords(source, backends.get(type));
    } finally {
      source.close();
    }
  }

  <T> int importLegacy(Class<T> type, ConfigurationSection root) {
    int imported = 0;
    for (String key : root.getKeys(false)) {
      ConfigurationSection record = root.getConfigurationSection(key);
      if (record == null || backends.get(type).load(key) != null) continue;
      backends.get(type).save(key, new LegacyImporter(mapper).convert(record));
      imported++;
    }
    return imported;
  }

  void shutdown() {
    repositories.values().forEach(Repository::close);
    scheduler.shutdown();
    io.shutdown();
  }

  private StorageBackend createBackend(StorageConfig storage) {
    return switch (storage.getType()) {
      case YAML_PER_RECORD -> new YamlPerRecordBackend(storage.getDirectory(), yaml);
      case YAML_SINGLE_FILE -> new YamlSingleFileBackend(storage.getDirectory(), yaml);
      case MYSQL -> new MySqlBackend(storage, sharedSqlProvider(storage));
      case MONGO -> new MongoBackend(storage);
    };
  }

  private ConnectionProvider sharedSqlProvider(StorageConfig storage) {
    if (plugin == null) return null;
    String key = storage.getHost() + ":" + storage.getPort() + "/" + storage.getDatabase();
    var services = plugin.getServer().getServicesManager();
    for (RegisteredServiceProvider<DataSource> registration : services.getRegistrations(DataSource.class)) {
      if (("mlib-pool:" + key).equals(String.valueOf(registration.getProvider()))) {
        log.add("Sharing MySQL pool " + key + " owned by " + registration.getPlugin().getName());
        return new DataSourceConnectionProvider(registration.getProvider());
      }
    }
    MiniPool pool = new MiniPool("jdbc:mysql://" + key, storage.getUsername(), storage.getPassword(), storage.getPoolSize());
    services.register(DataSource.class, new MiniPoolDataSource(pool, key), plugin, ServicePriority.Normal);
    return pool;
  }

  private BackendContext contextFor(EntityMetamodel<?> model) {
    List<BackendContext.ScalarField> scalars = new ArrayList<>();
    for (FieldModel field : model.getFields()) {
      if (field.isQueryable()) scalars.add(new BackendContext.ScalarField(field.getStorageName(), field.getScalarKind(), field.isIndexed()));
    }
    return new BackendContext(model.getEntityName(), model.getIdField().getStorageName(), scalars, dataFolder, log::add);
  }

  private static int copyRecords(StorageBackend from, StorageBackend to) {
    int copied = 0;
    for (Map.Entry<String, Node> entry : from.loadAll().entrySet()) {
      if (to.load(entry.getKey()) != null) continue;
      to.save(entry.getKey(), entry.getValue());
      copied++;
    }
    return copied;
  }

  // ---- test services ----

  private static InetSocketAddress mongo;

  static synchronized StorageConfig storage(StorageConfig.Type type, File dir) {
    StorageConfig config = new StorageConfig();
    config.setType(type);
    if (dir != null) config.setDirectory(dir);
    config.setDatabase(type == StorageConfig.Type.MONGO ? "mlibtest" : "test");
    if (type == StorageConfig.Type.MONGO) {
      if (mongo == null) mongo = new MongoServer(new MemoryBackend()).bind();
      config.setPort(mongo.getPort());
      config.setUsername("");
    }
    return config;
  }

  static void sql(String statement) throws Exception {
    try (var connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
      connection.createStatement().executeUpdate(statement);
    }
  }
}
