package raltetia.AutoPickupPlus.mlib.data.meta;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * The stored shape of an entity or config class: its name, schema version, id field and stored fields.
 *
 * <p>Stored fields are the non-static, non-transient fields of the class and its superclasses, superclass fields
 * first, each in declaration order.</p>
 */
@Getter
public class EntityMetamodel<T> {

  /** The document key that keeps the schema version a document was written at; absent means version 1. */
  public static final String SCHEMA_VERSION_KEY = "schema-version";

  public enum Mode {
    /** A stored record: the field marked {@link Id} is its id. */
    ENTITY,
    /** A config object: it has no id. */
    CONFIG
  }

  private final Class<T> type;
  private final Mode mode;
  /** {@code @Named} on the class, else the kebab-case of its simple name. */
  private final String entityName;
  /** {@code @SchemaVersion} on the class, else 1. */
  private final int schemaVersion;
  /** The {@code @Id} field in {@link Mode#ENTITY}; {@code null} when there is none or in {@link Mode#CONFIG}. */
  private final FieldModel idField;
  private final List<FieldModel> fields;
  @Getter(lombok.AccessLevel.NONE)
  private final Map<String, FieldModel> byStorageName = new LinkedHashMap<>();

  private EntityMetamodel(Class<T> type, Mode mode) {
    this.type = type;
    this.mode = mode;
    Named named = type.getAnnotation(Named.class);
    this.entityName = named != null ? named.value() : kebab(type.getSimpleName());
    SchemaVersion version = type.getAnnotation(SchemaVersion.class);
    this.schemaVersion = version != null ? version.value() : 1;

    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      chain.add(0, c);
    }
    List<FieldModel> list = new ArrayList<>();
    FieldModel id = null;
    for (Class<?> c : chain) {
      for (Field field : c.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
          continue;
        }
        FieldModel model = new FieldModel(field);
        list.add(model);
        byStorageName.put(model.getStorageName(), model);
        if (mode == Mode.ENTITY && model.isId() && id == null) {
          id = model;
        }
      }
    }
    this.fields = Collections.unmodifiableList(list);
    this.idField = id;
  }

  public static <T> EntityMetamodel<T> build(Class<T> type, Mode mode) {
    return new EntityMetamodel<>(type, mode);
  }

  /** The field stored under {@code storageName}, or {@code null}. */
  public FieldModel fieldByStorageName(String storageName) {
    return byStorageName.get(storageName);
  }

  /** {@code createdAt} → {@code created-at}, {@code PlayerUUIDCache} → {@code player-uuid-cache}. */
  static String kebab(String name) {
    StringBuilder sb = new StringBuilder(name.length() + 4);
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      if (Character.isUpperCase(ch)) {
        boolean afterLower = i > 0 && !Character.isUpperCase(name.charAt(i - 1));
        boolean acronymEnd = i > 0 && i + 1 < name.length() && Character.isUpperCase(name.charAt(i - 1))
            && Character.isLowerCase(name.charAt(i + 1));
        if ((afterLower || acronymEnd) && sb.length() > 0 && sb.charAt(sb.length() - 1) != '-') {
          sb.append('-');
        }
        sb.append(Character.toLowerCase(ch));
      } else {
        sb.append(ch == '_' ? '-' : ch);
      }
    }
    return sb.toString();
  }
}
