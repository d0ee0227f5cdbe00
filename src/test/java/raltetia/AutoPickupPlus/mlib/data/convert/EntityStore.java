package raltetia.AutoPickupPlus.mlib.data.convert;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import org.bukkit.plugin.java.JavaPlugin;
import raltetia.AutoPickupPlus.mlib.data.io.AtomicFiles;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.repo.Repository;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.data.yaml.MamlYamlPort;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;
import raltetia.AutoPickupPlus.mlib.main.MLib;
import standin.StandInServer;

/** Saves an entity through a plugin's lib.data() (YAML, a file a record) and finds it again by its id. */
class EntityStore {
  static final YamlPort YAML = new MamlYamlPort();
  final MLib lib;
  private final StorageConfig storage = new StorageConfig();
  private final List<String> log;
  private final int mark;

  EntityStore(JavaPlugin plugin) {
    lib = new MLib(plugin);
    lib.data();
    storage.setDirectory(plugin.getDataFolder());
    log = ((StandInServer) plugin.getServer()).getLog();
    mark = log.size();
  }

  /** What the data layer logged since the store was made: the converters' warnings. */
  List<String> warnings() {
    return new ArrayList<>(log.subList(mark, log.size()));
  }

  /** Saves the entity and gives its stored document. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  Node save(Object entity) {
    EntityMetamodel<?> model = EntityMetamodel.build(entity.getClass(), EntityMetamodel.Mode.ENTITY);
    ((Repository) lib.data().repository(entity.getClass(), storage)).save(entity).join();
    return YAML.parse(AtomicFiles.readString(file(model, String.valueOf(model.getIdField().get(entity)))));
  }

  /** Stores the document as the entity's record and finds the entity. */
  <T> T find(Node stored, Class<T> type) {
    EntityMetamodel<T> model = EntityMetamodel.build(type, EntityMetamodel.Mode.ENTITY);
    String id = stored.asMap().get(model.getIdField().getStorageName()).asString();
    AtomicFiles.write(file(model, id), YAML.emit(stored, YamlPort.CommentSource.NONE).getBytes(StandardCharsets.UTF_8));
    try {
      return lib.data().<T, String>repository(type, storage).find(id).join();
    } catch (CompletionException e) {
      throw (RuntimeException) e.getCause();
    }
  }

  @SuppressWarnings("unchecked")
  <T> T saveAndFind(T entity) {
    return find(save(entity), (Class<T>) entity.getClass());
  }

  private File file(EntityMetamodel<?> model, String id) {
    return new File(storage.getDirectory(), model.getEntityName() + "/" + id + ".yml");
  }
}
