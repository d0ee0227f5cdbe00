package raltetia.AutoPickupPlus.mlib.data;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.meta.FieldModel;

/**
 * Turns Java values into {@link Node} trees and back: registered converters first, then null, booleans, numbers,
 * String, enums (by name), UUID (as its string), byte[], lists and sets, string-keyed maps, and other objects field
 * by field through their {@link EntityMetamodel} as a MAP keyed by storage name.
 */
public class DataMapper {

  private final ConverterRegistry registry;
  private final Consumer<String> logger;

  public DataMapper(ConverterRegistry registry, Consumer<String> logger) {
    this.registry = registry;
    this.logger = logger;
  }

  /** Reports a value that was mapped with a loss or a fallback. */
  public void warn(String message) {
    logger.accept(message);
  }

  /**
   * Lowers a value; {@code type} is its declared type, used when no converter serves the value's own class.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public Node toNode(Object value, Class<?> type) {
    if (value == null) {
      return Node.ofNull();
    }
    TypeConverter converter = registry.find(value.getClass());
    if (converter == null && type != null && type != Object.class && type.isInstance(value)) {
      converter = registry.find(type);
    }
    if (converter != null) {
      return converter.serialize(value, this);
    }
    if (value instanceof Boolean) {
      return Node.of((Boolean) value);
    }
    if (value instanceof Double || value instanceof Float) {
      return Node.of(((Number) value).doubleValue());
    }
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return Node.of(((Number) value).longValue());
    }
    if (value instanceof String || value instanceof Character || value instanceof UUID) {
      return Node.of(value.toString());
    }
    if (value instanceof Enum) {
      return Node.of(((Enum<?>) value).name());
    }
    if (value instanceof byte[]) {
      return Node.of((byte[]) value);
    }
    if (value instanceof Collection) {
      List<Node> items = new ArrayList<>();
      for (Object item : (Collection<?>) value) {
        items.add(toNode(item, Object.class));
      }
      return Node.list(items);
    }
    if (value instanceof Map) {
      LinkedHashMap<String, Node> entries = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        if (!(e.getKey() instanceof String)) {
          throw new MappingException("Map keys must be strings, got " + e.getKey());
        }
        entries.put((String) e.getKey(), toNode(e.getValue(), Object.class));
      }
      return Node.map(entries);
    }
    return toDocument(value);
  }

  /** An object as a MAP of its stored fields (storage name → value), in field order. */
  public Node toDocument(Object object) {
    EntityMetamodel<?> model = EntityMetamodel.build(object.getClass(), EntityMetamodel.Mode.ENTITY);
    LinkedHashMap<String, Node> entries = new LinkedHashMap<>();
    for (FieldModel field : model.getFields()) {
      entries.put(field.getStorageName(), toNode(field.get(object), field.getType()));
    }
    return Node.map(entries);
  }

  /** Raises a node to a value of {@code type}. */
  public <T> T fromNode(Node node, Class<T> type) {
    return fromNode(node, (Type) type);
  }

  /**
   * Raises a node to a value of a possibly generic type ({@code List<UUID>}, {@code Map<String, Foo>}); an untyped
   * target ({@code Object}) gets Boolean, Long, Double, String, byte[], List or Map. A null node gives {@code null}.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> T fromNode(Node node, Type type) {
    if (node == null || node.isNull()) {
      return null;
    }
    Class<?> raw = rawClass(type);
    TypeConverter converter = registry.find(raw);
    if (converter != null) {
      return (T) converter.deserialize(node, this);
    }
    try {
      return (T) raise(node, type, raw);
    } catch (MappingException e) {
      throw e;
    } catch (RuntimeException e) {
      throw new MappingException("Cannot read " + node.getType() + " as " + type.getTypeName() + ": " + e, e);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Object raise(Node node, Type type, Class<?> raw) {
    if (raw == Object.class) {
      return plain(node);
    }
    if (raw == String.class) {
      // A YAML scalar such as 1.0 or true read into a String field keeps its text.
      return node.is(Node.NodeType.STR) ? node.asString() : String.valueOf(plain(node));
    }
    if (raw == boolean.class || raw == Boolean.class) {
      return node.asBoolean();
    }
    if (raw == long.class || raw == Long.class) {
      return node.asLong();
    }
    if (raw == int.class || raw == Integer.class) {
      return node.asInt();
    }
    if (raw == short.class || raw == Short.class) {
      return (short) node.asLong();
    }
    if (raw == byte.class || raw == Byte.class) {
      return (byte) node.asLong();
    }
    if (raw == double.class || raw == Double.class) {
      return node.asDouble();
    }
    if (raw == float.class || raw == Float.class) {
      return (float) node.asDouble();
    }
    if (raw == char.class || raw == Character.class) {
      return node.asString().charAt(0);
    }
    if (raw.isEnum()) {
      try {
        return Enum.valueOf((Class<Enum>) raw, node.asString());
      } catch (IllegalArgumentException e) {
        throw new MappingException("No " + raw.getSimpleName() + " constant \"" + node.asString() + "\"", e);
      }
    }
    if (raw == UUID.class) {
      return UUID.fromString(node.asString());
    }
    if (raw == byte[].class) {
      return node.asBytes();
    }
    if (Collection.class.isAssignableFrom(raw)) {
      Type itemType = typeArgument(type, 0);
      Collection<Object> out = (Collection<Object>) newContainer(raw,
          Set.class.isAssignableFrom(raw) ? LinkedHashSet.class : ArrayList.class);
      for (Node item : node.asList()) {
        out.add(fromNode(item, itemType));
      }
      return out;
    }
    if (Map.class.isAssignableFrom(raw)) {
      Type valueType = typeArgument(type, 1);
      Map<String, Object> out = (Map<String, Object>) newContainer(raw, LinkedHashMap.class);
      for (Map.Entry<String, Node> e : node.asMap().entrySet()) {
        out.put(e.getKey(), fromNode(e.getValue(), valueType));
      }
      return out;
    }
    return fromDocument(node, raw);
  }

  /** A new instance of {@code type} (through its no-argument constructor) with the MAP node bound into it. */
  public <T> T fromDocument(Node node, Class<T> type) {
    T instance = newInstance(type);
    bind(node, instance);
    return instance;
  }

  /**
   * Binds a MAP node into an existing instance: each field whose storage name is a key of the map is set; fields
   * whose key is absent keep their current value, and keys that name no field are ignored.
   */
  public void bind(Node node, Object target) {
    if (!node.is(Node.NodeType.MAP)) {
      throw new MappingException("Expected a MAP for " + target.getClass().getSimpleName() + ", got " + node.getType());
    }
    Map<String, Node> map = node.asMap();
    EntityMetamodel<?> model = EntityMetamodel.build(target.getClass(), EntityMetamodel.Mode.ENTITY);
    for (FieldModel field : model.getFields()) {
      Node value = map.get(field.getStorageName());
      if (value == null) {
        continue;
      }
      Object raised;
      try {
        raised = fromNode(value, field.getGenericType());
      } catch (RuntimeException e) {
        throw new MappingException("Cannot bind \"" + field.getStorageName() + "\" of "
            + target.getClass().getSimpleName() + ": " + e.getMessage(), e);
      }
      // A primitive field keeps its value when the stored one is null.
      if (raised == null && field.getType().isPrimitive()) {
        continue;
      }
      field.set(target, raised);
    }
  }

  private static Object plain(Node node) {
    switch (node.getType()) {
    case NULL:
      return null;
    case BOOL:
      return node.asBoolean();
    case INT:
      return node.asLong();
    case DEC:
      return node.asDouble();
    case STR:
      return node.asString();
    case BYTES:
      return node.asBytes();
    case LIST:
      List<Object> list = new ArrayList<>();
      for (Node item : node.asList()) {
        list.add(plain(item));
      }
      return list;
    default:
      Map<String, Object> map = new LinkedHashMap<>();
      for (Map.Entry<String, Node> e : node.asMap().entrySet()) {
        map.put(e.getKey(), plain(e.getValue()));
      }
      return map;
    }
  }

  private static Object newContainer(Class<?> raw, Class<?> fallback) {
    boolean abstractType = raw.isInterface() || Modifier.isAbstract(raw.getModifiers());
    Class<?> chosen = abstractType ? fallback : raw;
    return newInstance(chosen);
  }

  private static <T> T newInstance(Class<T> type) {
    try {
      Constructor<T> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new MappingException("Cannot create " + type.getName() + " (it needs a no-argument constructor)", e);
    }
  }

  private static Type typeArgument(Type type, int index) {
    if (type instanceof ParameterizedType) {
      Type[] args = ((ParameterizedType) type).getActualTypeArguments();
      if (index < args.length) {
        return args[index];
      }
      return args[args.length - 1];
    }
    return Object.class;
  }

  private static Class<?> rawClass(Type type) {
    if (type instanceof Class) {
      return (Class<?>) type;
    }
    if (type instanceof ParameterizedType) {
      return (Class<?>) ((ParameterizedType) type).getRawType();
    }
    if (type instanceof WildcardType) {
      return rawClass(((WildcardType) type).getUpperBounds()[0]);
    }
    return Object.class;
  }
}
