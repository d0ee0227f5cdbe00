package raltetia.AutoPickupPlus.mlib.data.convert;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered {@link TypeConverter}s, one per type; a later registration for a type replaces the earlier one.
 */
public class ConverterRegistry {

  private final Map<Class<?>, TypeConverter<?>> exact = new ConcurrentHashMap<>();
  private final List<TypeConverter<?>> subtypeHandlers = new CopyOnWriteArrayList<>();

  public void register(TypeConverter<?> converter) {
    TypeConverter<?> old = exact.put(converter.type(), converter);
    if (old != null) {
      subtypeHandlers.remove(old);
    }
    if (converter.handlesSubtypes()) {
      subtypeHandlers.add(converter);
    }
  }

  /**
   * The converter for {@code type}: the one registered for exactly that type, else the first one that handles
   * subtypes of a supertype of it, else {@code null}.
   */
  @SuppressWarnings("unchecked")
  public <T> TypeConverter<T> find(Class<T> type) {
    TypeConverter<?> converter = exact.get(type);
    if (converter != null) {
      return (TypeConverter<T>) converter;
    }
    for (TypeConverter<?> candidate : subtypeHandlers) {
      if (candidate.type().isAssignableFrom(type)) {
        return (TypeConverter<T>) candidate;
      }
    }
    return null;
  }
}
