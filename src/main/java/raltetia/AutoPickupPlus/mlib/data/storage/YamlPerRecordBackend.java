/*
 * Keeps each record in its own YAML file inside a per-entity folder that init fixes. Load, save
 * and delete each touch one file. Nothing is cached, so loadAll rereads every file on each call,
 * and the inherited query and count filter that result in memory.
 */
package raltetia.AutoPickupPlus.mlib.data.storage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;

/** One YAML file per record: {@code <directory>/<entity name>/<id>.yml}. Queries run in memory. */
public class YamlPerRecordBackend implements StorageBackend {

    private final File directory;
    private final YamlPort yaml;
    private File folder;

    public YamlPerRecordBackend(File directory, YamlPort yaml) {
        this.directory = directory;
        this.yaml = yaml;
    }

    @Override
    public void init(BackendContext context) {
        // Every other method resolves its files against this folder, so init must run first.
        this.folder = new File(directory, context.getEntityName());
    }

    @Override
    public Node load(String id) {
        File file = new File(folder, id + ".yml");
        // An absent file means the record does not exist, and load answers null.
        return file.isFile() ? yaml.parse(AtomicFiles.readString(file)) : null;
    }

    @Override
    public void save(String id, Node document) {
        AtomicFiles.write(new File(folder, id + ".yml"),
                yaml.emit(document, YamlPort.CommentSource.NONE).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void delete(String id) {
        new File(folder, id + ".yml").delete();
    }

    @Override
    public Map<String, Node> loadAll() {
        Map<String, Node> all = new LinkedHashMap<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        // listFiles gives null when the folder does not exist yet, as before the first save, so an
        // empty store yields an empty map.
        if (files == null) return all;
        for (File file : files) {
            String name = file.getName();
            // The id is the file name minus its extension, e.g. abc.yml gives the id abc.
            all.put(name.substring(0, name.length() - ".yml".length()), yaml.parse(AtomicFiles.readString(file)));
        }
        return all;
    }

    @Override
    public String fingerprint() {
        return "yaml-per-record:" + directory.getPath();
    }

    @Override
    public void close() {
        // every write is already on disk
    }
}
