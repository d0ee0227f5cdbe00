package raltetia.AutoPickupPlus.mlib.data.convert;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Turns values of one type into a {@link Node} and back. Register it in a {@link ConverterRegistry}.
 */
public interface TypeConverter<T> {

  Class<T> type();

  Node serialize(T value, DataMapper mapper);

  T deserialize(Node node, DataMapper mapper);

  /** Whether this converter also serves subtypes of {@link #type()}. */
  default boolean handlesSubtypes() {
    return false;
  }
}
