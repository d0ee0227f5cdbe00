package raltetia.AutoPickupPlus.mlib.data.convert;

import java.util.ArrayList;
import java.util.List;
import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.defaults.DefaultConverters;
import raltetia.AutoPickupPlus.mlib.data.ir.BinaryDocCodec;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/** Saves an entity as a stored document and finds it again; the value converter tests go through it alone. */
class EntityStore {
  final List<String> warnings = new ArrayList<>();
  final ConverterRegistry registry = new ConverterRegistry();
  private final DataMapper mapper = new DataMapper(registry, warnings::add);

  EntityStore() {
    DefaultConverters.registerAll(registry);
  }

  Node save(Object entity) {
    return BinaryDocCodec.decode(BinaryDocCodec.encode(mapper.toDocument(entity)));
  }

  <T> T find(Node stored, Class<T> type) {
    return mapper.fromDocument(stored, type);
  }

  @SuppressWarnings("unchecked")
  <T> T saveAndFind(T entity) {
    return find(save(entity), (Class<T>) entity.getClass());
  }
}
