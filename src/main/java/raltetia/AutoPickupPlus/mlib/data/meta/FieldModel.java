package raltetia.AutoPickupPlus.mlib.data.meta;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.UUID;

import lombok.Getter;

import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * One stored field of an entity or config class.
 */
@Getter
public class FieldModel {

  private final Field field;
  /** The Java field name. */
  private final String name;
  /** The key in the stored document: {@code @Named} or the kebab-case of the Java name. */
  private final String storageName;
  private final boolean id;
  private final boolean indexed;
  /** The stored node type of a queryable field, {@code null} for any other field. */
  private final Node.NodeType scalarKind;

  FieldModel(Field field) {
    field.setAccessible(true);
    this.field = field;
    this.name = field.getName();
    Named named = field.getAnnotation(Named.class);
    this.storageName = named != null ? named.value() : EntityMetamodel.kebab(field.getName());
    this.id = field.isAnnotationPresent(Id.class);
    this.indexed = field.isAnnotationPresent(Indexed.class);
    this.scalarKind = scalarKind(field.getType());
  }

  /** Only String, numbers, boolean, enum, UUID and Instant fields can be filtered and sorted on. */
  public boolean isQueryable() {
    return scalarKind != null;
  }

  public Class<?> getType() {
    return field.getType();
  }

  public Type getGenericType() {
    return field.getGenericType();
  }

  public Object get(Object target) {
    try {
      return field.get(target);
    } catch (IllegalAccessException e) {
      throw new MappingException("Cannot read field " + name, e);
    }
  }

  public void set(Object target, Object value) {
    try {
      field.set(target, value);
    } catch (IllegalAccessException e) {
      throw new MappingException("Cannot write field " + name, e);
    }
  }

  private static Node.NodeType scalarKind(Class<?> type) {
    if (type == String.class || type == UUID.class || type.isEnum()) {
      return Node.NodeType.STR;
    }
    if (type == boolean.class || type == Boolean.class) {
      return Node.NodeType.BOOL;
    }
    if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
      return Node.NodeType.DEC;
    }
    if (type == long.class || type == Long.class || type == int.class || type == Integer.class
        || type == short.class || type == Short.class || type == byte.class || type == Byte.class
        || type == Instant.class) {
      return Node.NodeType.INT;
    }
    return null;
  }
}
