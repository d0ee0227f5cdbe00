package raltetia.AutoPickupPlus.mlib.data.yaml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * The {@link YamlPort} on SnakeYAML (parsing) and {@link YamlEmitter} (writing).
 */
public class MamlYamlPort implements YamlPort {

  @Override
  public Node parse(String text) {
    Object loaded;
    try {
      // SnakeYAML's Yaml is not thread-safe, so each parse makes its own.
      loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(text);
    } catch (YAMLException e) {
      throw new MappingException("Invalid YAML: " + e.getMessage(), e);
    }
    return loaded == null ? Node.map(new LinkedHashMap<>()) : toNode(loaded);
  }

  @Override
  public String emit(Node node, CommentSource comments) {
    return YamlEmitter.emit(node, comments);
  }

  private static Node toNode(Object value) {
    if (value == null) {
      return Node.ofNull();
    }
    if (value instanceof Boolean) {
      return Node.of((Boolean) value);
    }
    if (value instanceof Double || value instanceof Float) {
      return Node.of(((Number) value).doubleValue());
    }
    if (value instanceof Number) {
      return Node.of(((Number) value).longValue());
    }
    if (value instanceof byte[]) {
      return Node.of((byte[]) value);
    }
    if (value instanceof List) {
      List<Node> items = new ArrayList<>();
      for (Object item : (List<?>) value) {
        items.add(toNode(item));
      }
      return Node.list(items);
    }
    if (value instanceof Map) {
      LinkedHashMap<String, Node> entries = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        entries.put(String.valueOf(e.getKey()), toNode(e.getValue()));
      }
      return Node.map(entries);
    }
    // Strings, and the other scalars SnakeYAML resolves (timestamps, sets), as their text.
    return Node.of(String.valueOf(value));
  }
}
