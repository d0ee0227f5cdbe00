/*
 * Mirrors one YAML map file in an in-memory map guarded by the object's lock. Init reads the file
 * once and later reads are answered from memory. Each save or delete writes the full map to disk
 * before memory changes. The copy that loadAll returns feeds the inherited in-memory query and
 * count.
 */
package raltetia.AutoPickupPlus.mlib.data.storage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;

/**
 * All records of an entity in one YAML file, {@code <directory>/<entity name>.yml}, keyed by id. The
 * records are held in memory; a change rewrites the whole file and then memory. Queries run in memory.
 */
public class YamlSingleFileBackend implements StorageBackend {

    private final File directory;
    private final YamlPort yaml;
    private final Map<String, Node> records = new LinkedHashMap<>();
    private File file;

    public YamlSingleFileBackend(File directory, YamlPort yaml) {
        this.directory = directory;
        this.yaml = yaml;
    }

    @Override
    public synchronized void init(BackendContext context) {
        this.file = new File(directory, context.getEntityName() + ".yml");
        // The file's root must parse as a map of id to document. When there is no file, the store
        // starts empty.
        if (file.isFile()) records.putAll(yaml.parse(AtomicFiles.readString(file)).asMap());
    }

    @Override
    public synchronized Node load(String id) {
        return records.get(id);
    }

    @Override
    public synchronized void save(String id, Node document) {
        // A copy is written first, so a failed write throws before records changes, and memory
        // never gets ahead of the file.
        Map<String, Node> next = new LinkedHashMap<>(records);
        next.put(id, document);
        write(next);
        records.put(id, document);
    }

    @Override
    public synchronized void delete(String id) {
        // Deleting an absent id returns early and skips a needless rewrite.
        if (!records.containsKey(id)) return;
        Map<String, Node> next = new LinkedHashMap<>(records);
        next.remove(id);
        write(next);
        records.remove(id);
    }

    @Override
    public synchronized Map<String, Node> loadAll() {
        // Returns a copy, so callers cannot alter the cached records.
        return new LinkedHashMap<>(records);
    }

    private void write(Map<String, Node> next) {
        AtomicFiles.write(file, yaml.emit(Node.map(next), YamlPort.CommentSource.NONE)
                .getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String fingerprint() {
        return "yaml-single:" + directory.getPath();
    }

    @Override
    public void close() {
        // every write is already on disk
    }
}
