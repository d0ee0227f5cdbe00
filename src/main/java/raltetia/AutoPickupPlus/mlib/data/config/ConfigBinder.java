package raltetia.AutoPickupPlus.mlib.data.config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.migrate.MigrationRegistry;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;

/**
 * Binds config classes to YAML files in the data folder, {@code <entity name>.yml}: one instance a type, written
 * from the class's defaults when its file is absent and bound from the file, brought up to the class's schema
 * version, when it is present.
 */
public class ConfigBinder {

    private final File dataFolder;
    private final DataMapper mapper;
    private final MigrationRegistry migrations;
    private final YamlPort yaml;
    private final Consumer<String> logger;
    /** Runs a rebind on the server's main thread. */
    private final Consumer<Runnable> rebind;
    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
    /** The text each file had when this binder last wrote or read it; any other text on disk is an edit. */
    private final Map<File, String> knownText = new ConcurrentHashMap<>();

    public ConfigBinder(File dataFolder, DataMapper mapper, MigrationRegistry migrations, YamlPort yaml,
                        Consumer<String> logger, Consumer<Runnable> rebind) {
        this.dataFolder = dataFolder;
        this.mapper = mapper;
        this.migrations = migrations;
        this.yaml = yaml;
        this.logger = logger;
        this.rebind = rebind;
    }

    @SuppressWarnings("unchecked")
    public synchronized <C> C getConfigObject(Class<C> type) {
        Object existing = instances.get(type);
        if (existing != null) return (C) existing;
        EntityMetamodel<C> model = EntityMetamodel.build(type, EntityMetamodel.Mode.CONFIG);
        File file = fileFor(model);
        // An empty document gives a new instance holding the class's defaults.
        C config = mapper.fromDocument(Node.map(new LinkedHashMap<>()), type);
        if (file.isFile()) {
            mapper.bind(read(model, file), config);
        } else {
            saveConfigObject(config);
            logger.accept("Wrote default config " + file);
        }
        instances.put(type, config);
        return config;
    }

    public synchronized void saveConfigObject(Object config) {
        EntityMetamodel<?> model = EntityMetamodel.build(config.getClass(), EntityMetamodel.Mode.CONFIG);
        write(fileFor(model), versioned(mapper.toDocument(config), model.getSchemaVersion()));
    }

    /** Reads the type's file again and binds it into the bound instance on the main thread. */
    public synchronized void reloadConfigObject(Class<?> type) {
        Object config = instances.get(type);
        if (config == null) {
            throw new IllegalStateException(type.getSimpleName() + " is not a bound config object");
        }
        EntityMetamodel<?> model = EntityMetamodel.build(type, EntityMetamodel.Mode.CONFIG);
        Node document = read(model, fileFor(model));
        // Bound into a new instance first, so an edit with a value that can't be bound is refused whole.
        mapper.fromDocument(document, type);
        rebind.accept(() -> mapper.bind(document, config));
    }

    Set<Class<?>> boundTypes() {
        return instances.keySet();
    }

    /** Whether the type's file holds other text than this binder last wrote or read. */
    synchronized boolean changedOnDisk(Class<?> type) {
        File file = fileFor(EntityMetamodel.build(type, EntityMetamodel.Mode.CONFIG));
        return file.isFile() && !AtomicFiles.readString(file).equals(knownText.get(file));
    }

    private File fileFor(EntityMetamodel<?> model) {
        return new File(dataFolder, model.getEntityName() + ".yml");
    }

    private Node read(EntityMetamodel<?> model, File file) {
        String text = AtomicFiles.readString(file);
        knownText.put(file, text);
        Node document;
        try {
            document = yaml.parse(text);
        } catch (MappingException e) {
            throw new MappingException("Cannot read config file " + file + ": " + e.getMessage(), e);
        }
        Node stored = document.asMap().get(EntityMetamodel.SCHEMA_VERSION_KEY);
        int storedVersion = stored != null ? stored.asInt() : 1;
        int version = model.getSchemaVersion();
        document = migrations.chain(model.getType()).migrate(document, storedVersion, version, "Config file " + file);
        if (storedVersion != version) {
            // The upgraded document is written back, so the file is at the class's version from now on.
            document = versioned(document, version);
            write(file, document);
            logger.accept("Migrated config " + file + " from schema version " + storedVersion + " to " + version);
        }
        return document;
    }

    private void write(File file, Node document) {
        String text = yaml.emit(document, YamlPort.CommentSource.NONE);
        knownText.put(file, text);
        AtomicFiles.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The document with its schema version as the first key. */
    private static Node versioned(Node document, int version) {
        Map<String, Node> map = new LinkedHashMap<>();
        map.put(EntityMetamodel.SCHEMA_VERSION_KEY, Node.of(version));
        map.putAll(document.asMap());
        map.put(EntityMetamodel.SCHEMA_VERSION_KEY, Node.of(version));
        return Node.map(map);
    }
}
