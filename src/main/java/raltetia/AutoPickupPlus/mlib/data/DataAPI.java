package raltetia.AutoPickupPlus.mlib.data;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import javax.sql.DataSource;

import raltetia.AutoPickupPlus.mlib.data.config.ConfigBinder;
import raltetia.AutoPickupPlus.mlib.data.config.ConfigWatcher;
import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.defaults.DefaultConverters;
import raltetia.AutoPickupPlus.mlib.data.convert.messages.MultiMessageConverter;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.legacy.LegacyImporter;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.meta.FieldModel;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationChain;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationRegistry;
import raltetia.AutoPickupPlus.mlib.data.repo.LocalLockManager;
import raltetia.AutoPickupPlus.mlib.data.repo.LockManager;
import raltetia.AutoPickupPlus.mlib.data.repo.MongoLockManager;
import raltetia.AutoPickupPlus.mlib.data.repo.RedisLockManager;
import raltetia.AutoPickupPlus.mlib.data.repo.Repository;
import raltetia.AutoPickupPlus.mlib.data.repo.RepositoryOptions;
import raltetia.AutoPickupPlus.mlib.data.repo.SqlLockManager;
import raltetia.AutoPickupPlus.mlib.data.storage.BackendContext;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.data.storage.YamlPerRecordBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.YamlSingleFileBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.mongo.MongoBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.ConnectionProvider;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.DataSourceConnectionProvider;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.MiniPool;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.MiniPoolDataSource;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.MySqlBackend;
import raltetia.AutoPickupPlus.mlib.data.yaml.MamlYamlPort;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;
import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The data layer's front door: repositories, config objects, migrations and converters.
 */
public class DataAPI {

    private final Consumer<String> logger;

    private final ConverterRegistry registry = new ConverterRegistry();
    private final DataMapper mapper;
    private final MigrationRegistry migrations = new MigrationRegistry();
    private final YamlPort yaml = new MamlYamlPort();
    private final ConfigBinder configBinder;
    private final ConfigWatcher configWatcher;
    private final ExecutorService io;
    private final ScheduledExecutorService scheduler;
    private final Map<Class<?>, Repository<?, ?>> repositories = new ConcurrentHashMap<>();
    private final JavaPlugin plugin;
    private volatile boolean closed;

    public DataAPI(MLib lib, Consumer<String> logger) {
        this.plugin = lib != null ? lib.getPlugin() : null;
        this.logger = logger != null ? logger : System.out::println;
        this.mapper = new DataMapper(registry, this.logger);
        DefaultConverters.registerAll(registry);
        if (lib != null) {
            // The message converter needs the MLib instance, so it is registered only when one is
            // given.
            registry.register(new MultiMessageConverter(lib));
        }

        // Two IO threads plus a single scheduler thread.
        this.io = Executors.newFixedThreadPool(2, namedThreads("MLib-Data-IO"));
        this.scheduler = Executors.newSingleThreadScheduledExecutor(namedThreads("MLib-Data-Scheduler"));

        // Without an MLib, config files and data folders resolve against the working directory.
        this.configBinder = new ConfigBinder(plugin != null ? plugin.getDataFolder() : new File("."),
                mapper, migrations, yaml, this.logger, this::runRebind);
        this.configWatcher = new ConfigWatcher(configBinder, scheduler, this.logger);
    }

    /**
     * Creates the repository for an entity type, binding the storage backend per {@link StorageConfig}.
     * Repeated calls for the same type return the existing instance. When the configured backend differs
     * from what this type's data was last stored in (tracked by a fingerprint), old YAML data is
     * auto-migrated into the new backend - the old store is left untouched as a backup.
     */
    public <T, ID> Repository<T, ID> repository(Class<T> entityClass, StorageConfig storage) {
        return repository(entityClass, storage, RepositoryOptions.defaults());
    }

    /**
     * Like {@link #repository(Class, StorageConfig)} but with explicit options. See
     * {@link RepositoryOptions}.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, ID> Repository<T, ID> repository(Class<T> entityClass, StorageConfig storage,
                                                             RepositoryOptions options) {
        // A cached repository is returned as is: the storage and options arguments of later calls
        // for the same class are ignored. The cast is unchecked, so asking with different ID type
        // parameters is not caught here.
        Repository<?, ?> existing = repositories.get(entityClass);
        if (existing != null) return (Repository<T, ID>) existing;

        EntityMetamodel<T> metamodel = EntityMetamodel.build(entityClass, EntityMetamodel.Mode.ENTITY);
        StorageBackend backend = createBackend(storage);
        LockManager lockManager = null;
        try {
            // The backend must be initialised before the switch check, because an auto-migration saves
            // the old records straight into it.
            backend.init(contextFor(metamodel));

            // Runs before the repository starts, so copied records are already in the backend when the
            // repository first reads it.
            detectBackendSwitch(metamodel, backend, storage);

            lockManager = createLockManager(storage, backend);
            // Journal lives under data-journal/<entity name>, so two entity classes with the same
            // entity name share one journal directory.
            File journalDir = new File(dataFolder(), "data-journal/" + metamodel.getEntityName());

            Repository<T, ID> repository = new Repository<T, ID>(metamodel, mapper, backend,
                    migrations.chain(entityClass), options, lockManager, journalDir, logger, io, scheduler, plugin);
            repository.start();
            // Cached only after start() returns; if any earlier step throws, nothing is stored or
            // left open, and a later call retries from scratch.
            repositories.put(entityClass, repository);
            return repository;
        } catch (RuntimeException e) {
            backend.close();
            if (lockManager != null) lockManager.close();
            throw e;
        }
    }

    /**
     * Binds a config model and starts watching its files so external edits are rebound live.
     */
    public <C> C getConfigObject(Class<C> type) {
        // The type is bound before the watcher refreshes, so the new config's files are included
        // in the watch set.
        C config = configBinder.getConfigObject(type);
        configWatcher.start();
        configWatcher.refreshRegistrations();
        return config;
    }

    /** Persists the in-memory instance. */
    public <C> void saveConfigObject(C configObject) {
        configBinder.saveConfigObject(configObject);
    }

    /**
     * Applies external edits for a registered config now.
     */
    public void reloadConfigObject(Class<?> type) {
        configBinder.reloadConfigObject(type);
    }

    /**
     * The migration chain for an entity/config type - register transforms to evolve stored records
     * between schema versions. See {@link MigrationChain}.
     */
    public MigrationChain migrations(Class<?> type) {
        return migrations.chain(type);
    }

    /** Registers a converter for a custom type. */
    public void registerConverter(TypeConverter<?> converter) {
        registry.register(converter);
    }

    /**
     * Copies every record of an entity from another storage backend into the already-created repository
     * for the same type - the auto-switch path does this automatically when it can reconstruct the old
     * backend; this is the explicit form for MySQL/Mongo sources. Returns the number of records copied
     * (existing ids are skipped).
     */
    public <T> int importFrom(Class<T> entityClass, StorageConfig from) {
        Repository<?, ?> target = repositories.get(entityClass);
        if (target == null) {
            throw new IllegalStateException("Create the repository for " + entityClass.getSimpleName()
                    + " before importing into it");
        }
        EntityMetamodel<T> metamodel = EntityMetamodel.build(entityClass, EntityMetamodel.Mode.ENTITY);
        StorageBackend source = createBackend(from);
        source.init(contextFor(metamodel));
        try {
            int copied = 0;
            for (Map.Entry<String, Node> entry : source.loadAll().entrySet()) {
                if (target.importRecord(entry.getKey(), entry.getValue())) copied++;
            }
            return copied;
        } finally {
            // The source is closed even when copying throws; the target stays open because the
            // repository owns it.
            source.close();
        }
    }

    /**
     * Import of legacy YAML records into an already-created repository. Only records not already present
     * are imported, so it is safe to call on every startup. Returns the number imported.
     */
    public <T> int importLegacy(Class<T> entityClass, ConfigurationSection root) {
        Repository<?, ?> target = repositories.get(entityClass);
        if (target == null) {
            throw new IllegalStateException("Create the repository for " + entityClass.getSimpleName()
                    + " before importing into it");
        }
        LegacyImporter importer = new LegacyImporter(mapper);
        String idName = EntityMetamodel.build(entityClass, EntityMetamodel.Mode.ENTITY).getIdField()
                .getStorageName();
        int imported = 0;
        // Only top-level keys are read. Keys whose value is not a section are skipped without
        // counting.
        for (String key : root.getKeys(false)) {
            ConfigurationSection record = root.getConfigurationSection(key);
            if (record == null) continue;
            // Presence in the target is the only duplicate check, so a record already saved by the
            // repository is never replaced.
            Map<String, Node> document = new java.util.LinkedHashMap<>(importer.convert(record).asMap());
            document.put(idName, Node.of(key));
            if (target.importRecord(key, Node.map(document))) imported++;
        }
        logger.accept("Imported " + imported + " legacy record(s) into " + entityClass.getSimpleName());
        return imported;
    }

    /** Closes all repositories, stops the config watcher and shuts down the worker threads. */
    public void shutdown() {
        if (closed) return;
        // The flag is set before closing anything, so a second call returns at once even if this
        // one is still running.
        closed = true;
        // The writes already queued run before the repositories close.
        io.shutdown();
        try {
            io.awaitTermination(1, java.util.concurrent.TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Repository<?, ?> repository : repositories.values()) {
            // Each repository is closed on its own, so one failure does not leave the others open.
            try {
                repository.close();
            } catch (RuntimeException e) {
                logger.accept("Repository close failed: " + e.getMessage());
            }
        }
        configWatcher.close();
        // The threads are daemons, so they never hold the JVM open.
        scheduler.shutdown();
    }

    private StorageBackend createBackend(StorageConfig storage) {
        switch (storage.getType()) {
            case YAML_PER_RECORD:
                return new YamlPerRecordBackend(storage.getDirectory(), yaml);
            case YAML_SINGLE_FILE:
                return new YamlSingleFileBackend(storage.getDirectory(), yaml);
            case MYSQL:
                return new MySqlBackend(storage, sharedSqlProvider(storage));
            case MONGO:
                return new MongoBackend(storage);
            default:
                throw new IllegalArgumentException("Unhandled storage type " + storage.getType());
        }
    }

    /**
     * SQL connection pooling across plugins. When a {@link javax.sql.DataSource} registered in the server
     * {@code ServicesManager} identifies itself as {@code mlib-pool:<fingerprint>} for the same endpoint,
     * its pool is borrowed. Otherwise a new {@link MiniPool} is created and published at
     * {@link ServicePriority#Normal} so later callers can share it. Returns {@code null} when there is no
     * plugin handle or sharing fails.
     */
    private ConnectionProvider sharedSqlProvider(StorageConfig storage) {
        if (plugin == null) return null;
        // The pool key hashes host, port, database and username only, so configs that differ in
        // password or pool size map to the same shared pool.
        String key = sha256Short(storage.getHost() + ":" + storage.getPort()
                + "/" + storage.getDatabase() + ":" + storage.getUsername());
        try {
            for (RegisteredServiceProvider<DataSource> registration :
                    plugin.getServer().getServicesManager().getRegistrations(DataSource.class)) {
                DataSource candidate = registration.getProvider();
                // Matches by the provider's string form, which a published MiniPoolDataSource
                // gives as "mlib-pool:" plus its key. The first match wins.
                if (("mlib-pool:" + key).equals(String.valueOf(candidate))) {
                    logger.accept("Sharing MySQL pool " + key + " owned by "
                            + registration.getPlugin().getName());
                    // Borrowed pools are wrapped, while the owner keeps using its MiniPool
                    // directly.
                    return new DataSourceConnectionProvider(candidate);
                }
            }
            MiniPool pool = new MiniPool("jdbc:mysql://" + storage.getHost() + ":" + storage.getPort()
                    + "/" + storage.getDatabase()
                    + "?sslMode=" + storage.sslMode() + "&characterEncoding=utf8&serverTimezone=UTC",
                    storage.getUsername(), storage.getPassword(), storage.getPoolSize());
            MiniPoolDataSource published = new MiniPoolDataSource(pool, key);
            // Registered under this plugin, so other plugins can find the pool while this one owns
            // it.
            plugin.getServer().getServicesManager()
                    .register(DataSource.class, published, plugin, ServicePriority.Normal);
            logger.accept("Published shared MySQL pool " + key + " to the ServicesManager");
            return pool;
        } catch (Throwable t) {
            // Sharing failed - let the backend use a private pool instead.
            logger.accept("Pool sharing unavailable (" + t.getMessage() + ") - using a private pool");
            // Catches Throwable so that a missing driver class or a ServicesManager error never
            // stops repository creation.
            return null;
        }
    }

    private LockManager createLockManager(StorageConfig storage, StorageBackend backend) {
        // Redis takes precedence. Any failure while building it falls through to the
        // backend-specific lock managers.
        if (storage.hasRedis()) {
            try {
                LockManager redis = new RedisLockManager(storage.getRedisHost(), storage.getRedisPort(),
                        storage.getRedisPassword());
                logger.accept("Using Redis lease locks (" + storage.getRedisHost() + ")");
                return redis;
            } catch (Throwable t) {
                logger.accept("Redis configured but unavailable (" + t.getMessage()
                        + ") - falling back to backend-native leases");
            }
        }
        if (backend instanceof MySqlBackend) {
            return new SqlLockManager(((MySqlBackend) backend).getPool());
        }
        if (backend instanceof MongoBackend) {
            MongoBackend mongo = (MongoBackend) backend;
            return new MongoLockManager(mongo.getClient(), mongo.getDatabaseName());
        }
        // YAML backends, and any other type, get in-process locks only.
        return new LocalLockManager();
    }

    private static String sha256Short(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(24);
            // Keeps the first 12 of 32 digest bytes, giving 24 hex characters. %02x pads each
            // byte, so a byte of 10 becomes "0a" and a byte of -1 becomes "ff".
            for (int i = 0; i < 12; i++) sb.append(String.format("%02x", hash[i]));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> BackendContext contextFor(EntityMetamodel<T> metamodel) {
        java.util.List<BackendContext.ScalarField> scalars = new java.util.ArrayList<>();
        for (FieldModel field : metamodel.getFields()) {
            // Only queryable fields become backend scalar columns.
            if (!field.isQueryable()) continue;
            scalars.add(new BackendContext.ScalarField(field.getStorageName(), field.getScalarKind(),
                    field.isIndexed()));
        }
        return new BackendContext(metamodel.getEntityName(),
                metamodel.getIdField() != null ? metamodel.getIdField().getStorageName() : "id",
                scalars, dataFolder(), logger);
    }

    /**
     * Compares the current backend's fingerprint with the one recorded for this type and, on change,
     * copies every old record into the new backend (skipping ids that already exist) when the old backend
     * can be reconstructed. The old store is left as a backup.
     */
    private <T> void detectBackendSwitch(EntityMetamodel<T> metamodel, StorageBackend backend,
                                         StorageConfig storage) {
        File marker = new File(dataFolder(), "data-meta/" + metamodel.getEntityName() + ".fingerprint");
        String current = backend.fingerprint();
        // With no marker file (first run), no migration is attempted and the current fingerprint
        // is simply recorded.
        String previous = marker.exists() ? AtomicFiles.readString(marker).trim() : null;
        if (previous != null && !previous.equals(current)) {
            logger.accept("Storage backend for " + metamodel.getEntityName() + " changed: "
                    + previous + " -> " + current);
            // Reconstruct old backends only when they need no additional credentials (YAML); otherwise
            // point the user at the explicit importFrom() call.
            StorageBackend old = reconstructYamlBackend(previous);
            if (old != null) {
                old.init(contextFor(metamodel));
                try {
                    int copied = copyRecords(old, backend, metamodel.getEntityName());
                    logger.accept("Auto-migrated " + copied + " record(s) of " + metamodel.getEntityName()
                            + " - old data left untouched as backup");
                } finally {
                    old.close();
                }
            } else {
                logger.accept("Previous backend needs credentials to read - run lib.data().importFrom("
                        + metamodel.getType().getSimpleName() + ".class, <old StorageConfig>)"
                        + " to migrate; new backend starts from whatever it already contains");
            }
        }
        // Written on every call, even after a failed-to-reconstruct switch, so the next start
        // compares against the new backend and does not migrate again.
        AtomicFiles.write(marker, current.getBytes(StandardCharsets.UTF_8));
    }

    private StorageBackend reconstructYamlBackend(String fingerprint) {
        // The text after the prefix is used as the directory. For example,
        // "yaml-single:data/users" reads from File("data/users").
        if (fingerprint.startsWith("yaml-per-record:")) {
            return new YamlPerRecordBackend(new File(fingerprint.substring("yaml-per-record:".length())), yaml);
        }
        if (fingerprint.startsWith("yaml-single:")) {
            return new YamlSingleFileBackend(new File(fingerprint.substring("yaml-single:".length())), yaml);
        }
        // Any non-YAML fingerprint yields null, which sends the caller down the manual
        // importFrom() path.
        return null;
    }

    private static int copyRecords(StorageBackend from, StorageBackend to, String entityName) {
        int copied = 0;
        // loadAll() holds the whole source in memory at once.
        for (Map.Entry<String, Node> entry : from.loadAll().entrySet()) {
            // Existing ids are never overwritten, so rerunning a copy adds only missing records,
            // and the count covers new writes only.
            if (to.load(entry.getKey()) != null) continue;
            to.save(entry.getKey(), entry.getValue());
            copied++;
        }
        return copied;
    }

    private File dataFolder() {
        return plugin != null ? plugin.getDataFolder() : new File(".");
    }

    /** Runs a config rebind on the main server thread. */
    private void runRebind(Runnable task) {
        // Off the main thread, the rebind is handed to the Bukkit scheduler. When there is no
        // plugin, or the plugin is disabled and the scheduler would refuse the task, it runs
        // inline on the calling thread.
        if (plugin != null && plugin.isEnabled() && !org.bukkit.Bukkit.isPrimaryThread()) {
            org.bukkit.Bukkit.getScheduler().runTask(plugin, task);
        } else {
            task.run();
        }
    }

    private static java.util.concurrent.ThreadFactory namedThreads(final String prefix) {
        final java.util.concurrent.atomic.AtomicInteger counter = new java.util.concurrent.atomic.AtomicInteger();
        return r -> {
            // The counter is per factory, so each pool numbers its threads from 1, e.g.
            // MLib-Data-IO-1 and MLib-Data-IO-2.
            Thread thread = new Thread(r, prefix + "-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
