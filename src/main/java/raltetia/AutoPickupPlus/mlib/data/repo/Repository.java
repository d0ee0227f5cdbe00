package raltetia.AutoPickupPlus.mlib.data.repo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.BinaryDocCodec;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationChain;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageBackend;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stores one entity type in a {@link StorageBackend}. Every operation runs on the IO executor and
 * returns a future. Writes are journaled before they reach the backend, and {@link #start()} replays
 * what a crash left in the journal. Documents carry their schema version; loads run the
 * {@link MigrationChain} up to the class's version.
 */
public class Repository<T, ID> {

    private final EntityMetamodel<T> metamodel;
    private final DataMapper mapper;
    private final StorageBackend backend;
    private final MigrationChain migrations;
    private final RepositoryOptions options;
    private final LockManager lockManager;
    private final File journalDir;
    private final Consumer<String> logger;
    private final ExecutorService io;
    private final ScheduledExecutorService scheduler;
    private final JavaPlugin plugin;
    private final CachePolicy.Mode cacheMode;
    /** Upgraded documents by id: every record (ALL) or the online players' (PLAYER_BOUND). */
    private final Map<String, Node> cache = new ConcurrentHashMap<>();
    /** PLAYER_BOUND: the online players' ids, and pending evictions of those who quit. */
    private final Set<String> bound = ConcurrentHashMap.newKeySet();
    private final Map<String, ScheduledFuture<?>> evictions = new ConcurrentHashMap<>();
    private volatile boolean closed;

    public Repository(EntityMetamodel<T> metamodel, DataMapper mapper, StorageBackend backend,
                      MigrationChain migrations, RepositoryOptions options, LockManager lockManager,
                      File journalDir, Consumer<String> logger, ExecutorService io,
                      ScheduledExecutorService scheduler, JavaPlugin plugin) {
        this.metamodel = metamodel;
        this.mapper = mapper;
        this.backend = backend;
        this.migrations = migrations;
        this.options = options;
        this.lockManager = lockManager;
        this.journalDir = journalDir;
        this.logger = logger;
        this.io = io;
        this.scheduler = scheduler;
        this.plugin = plugin;
        this.cacheMode = options.getCachePolicy().getMode();
    }

    /**
     * Replays the journal and brings stored records below the class's schema version up to it, then fills the
     * cache (ALL) or starts following joins and quits (PLAYER_BOUND).
     */
    public void start() {
        replayJournal();
        if (!migrations.isEmpty()) migrateStored();
        if (cacheMode == CachePolicy.Mode.ALL) {
            for (Map.Entry<String, Node> entry : backend.loadAll().entrySet()) {
                cache.put(entry.getKey(), upgrade(entry.getKey(), entry.getValue()));
            }
        } else if (cacheMode == CachePolicy.Mode.PLAYER_BOUND && plugin != null) {
            plugin.getServer().getPluginManager().registerEvents(new PlayerCache(), plugin);
        }
    }

    /** A new query over this entity's queryable fields. */
    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, metamodel, mapper);
    }

    /** The record with this id, or {@code null}. */
    public CompletableFuture<T> find(ID id) {
        String key = String.valueOf(id);
        return CompletableFuture.supplyAsync(() -> {
            Node cached = cache.get(key);
            if (cached != null || cacheMode == CachePolicy.Mode.ALL) return hydrate(cached);
            Node stored = backend.load(key);
            return stored == null ? null : hydrate(upgrade(key, stored));
        }, io);
    }

    public CompletableFuture<Void> save(T entity) {
        // The document is taken now, so changes to the entity after this call are not saved.
        String key = idOf(entity);
        Node document = toStored(entity);
        return CompletableFuture.runAsync(() -> write(key, document), io);
    }

    public CompletableFuture<Void> delete(ID id) {
        String key = String.valueOf(id);
        return CompletableFuture.runAsync(() -> write(key, null), io);
    }

    /**
     * Reads, changes and writes one record while holding its lease, so no other holder of the lock
     * manager changes it in between. {@code change} gets the stored record ({@code null} when
     * absent) and returns what to save; returning {@code null} saves nothing.
     */
    public CompletableFuture<T> update(ID id, UnaryOperator<T> change) {
        String key = String.valueOf(id);
        return CompletableFuture.supplyAsync(() -> {
            // Acquired and released on this one IO thread.
            try (DataLock lock = lockManager.acquire(metamodel.getEntityName() + ":" + key,
                    options.getLockTtlMillis(), options.getLockWaitMillis())) {
                Node stored = backend.load(key);
                T changed = change.apply(stored == null ? null : hydrate(upgrade(key, stored)));
                if (changed != null) write(key, toStored(changed));
                return changed;
            }
        }, io);
    }

    CompletableFuture<List<T>> executeQuery(QuerySpec spec) {
        return CompletableFuture.supplyAsync(() -> {
            List<T> results = new ArrayList<>();
            for (Node document : backend.query(spec)) results.add(hydrate(upgrade("record", document)));
            return results;
        }, io);
    }

    CompletableFuture<Long> executeCount(QuerySpec spec) {
        return CompletableFuture.supplyAsync(() -> backend.count(spec), io);
    }

    /** Closes the backend and the lock manager; DataAPI.shutdown() calls it once the queued writes have run. */
    public void close() {
        closed = true;
        evictions.values().forEach(eviction -> eviction.cancel(false));
        cache.clear();
        backend.close();
        lockManager.close();
    }

    private String idOf(T entity) {
        if (metamodel.getIdField() == null) {
            throw new IllegalStateException(metamodel.getType().getSimpleName() + " has no @Id field");
        }
        return String.valueOf(metamodel.getIdField().get(entity));
    }

    private Node toStored(T entity) {
        Map<String, Node> document = new LinkedHashMap<>(mapper.toDocument(entity).asMap());
        document.put(EntityMetamodel.SCHEMA_VERSION_KEY, Node.of((long) metamodel.getSchemaVersion()));
        return Node.map(document);
    }

    private Node upgrade(String subject, Node stored) {
        return migrations.migrate(stored, versionOf(stored), metamodel.getSchemaVersion(),
                metamodel.getEntityName() + " " + subject);
    }

    private static int versionOf(Node stored) {
        Node version = stored.asMap().get(EntityMetamodel.SCHEMA_VERSION_KEY);
        return version == null ? 1 : version.asInt();
    }

    /** Saves a record from another store at the class's schema version, unless its id is already stored. */
    public boolean importRecord(String key, Node stored) {
        if (backend.load(key) != null) return false;
        write(key, toStored(hydrate(upgrade(key, stored))));
        return true;
    }

    /** Checks every older record's path to the class's version before any is migrated and written back. */
    private void migrateStored() {
        Map<String, Node> older = new LinkedHashMap<>();
        for (Map.Entry<String, Node> entry : backend.loadAll().entrySet()) {
            int version = versionOf(entry.getValue());
            if (version >= metamodel.getSchemaVersion()) continue;
            migrations.validate(version, metamodel.getSchemaVersion(),
                    metamodel.getEntityName() + " " + entry.getKey());
            older.put(entry.getKey(), entry.getValue());
        }
        older.forEach((key, stored) -> write(key, toStored(hydrate(upgrade(key, stored)))));
    }

    private T hydrate(Node document) {
        return document == null ? null : mapper.fromDocument(document, metamodel.getType());
    }

    /** Journal, backend, cache; a {@code null} document deletes. */
    private synchronized void write(String key, Node document) {
        // One journal file per id: a newer write replaces an older one that never reached the backend.
        File entry = new File(journalDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".mdoc");
        Map<String, Node> record = new LinkedHashMap<>();
        record.put("id", Node.of(key));
        record.put("document", document == null ? Node.ofNull() : document);
        AtomicFiles.write(entry, BinaryDocCodec.encode(Node.map(record)));
        apply(key, document);
        entry.delete();
        if (document == null) {
            cache.remove(key);
        } else if (cacheMode == CachePolicy.Mode.ALL
                || (cacheMode == CachePolicy.Mode.PLAYER_BOUND && bound.contains(key))) {
            cache.put(key, document);
        }
    }

    private void apply(String key, Node document) {
        if (document == null) {
            backend.delete(key);
        } else {
            backend.save(key, document);
        }
    }

    private void replayJournal() {
        File[] entries = journalDir.listFiles((dir, name) -> name.endsWith(".mdoc"));
        if (entries == null || entries.length == 0) return;
        int replayed = 0;
        for (File entry : entries) {
            // A failing entry is left in the journal, so the other entries and the start go on.
            try {
                Map<String, Node> record = BinaryDocCodec.decode(Files.readAllBytes(entry.toPath())).asMap();
                Node document = record.get("document");
                apply(record.get("id").asString(), document.isNull() ? null : document);
                entry.delete();
                replayed++;
            } catch (IOException | RuntimeException e) {
                logger.accept("Cannot replay journal entry " + entry + ": " + e.getMessage());
            }
        }
        logger.accept("Replayed " + replayed + " journaled write(s) of " + metamodel.getEntityName());
    }

    /** PLAYER_BOUND: loads a player's record on join and drops it the grace period after quit. */
    private class PlayerCache implements Listener {

        @EventHandler
        public void onJoin(PlayerJoinEvent event) {
            String key = event.getPlayer().getUniqueId().toString();
            ScheduledFuture<?> eviction = evictions.remove(key);
            if (eviction != null) eviction.cancel(false);
            if (closed || !bound.add(key)) return;
            io.execute(() -> {
                Node stored = backend.load(key);
                if (stored != null && bound.contains(key)) cache.putIfAbsent(key, upgrade(key, stored));
            });
        }

        @EventHandler
        public void onQuit(PlayerQuitEvent event) {
            String key = event.getPlayer().getUniqueId().toString();
            if (closed) return;
            evictions.put(key, scheduler.schedule(() -> {
                evictions.remove(key);
                bound.remove(key);
                cache.remove(key);
            }, options.getCachePolicy().getQuitGraceMillis(), TimeUnit.MILLISECONDS));
        }
    }
}
