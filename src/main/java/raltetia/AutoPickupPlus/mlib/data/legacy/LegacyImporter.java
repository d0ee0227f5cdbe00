package raltetia.AutoPickupPlus.mlib.data.legacy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Turns one legacy YAML record (a Bukkit {@link ConfigurationSection}) into a document {@link Node}: sections become
 * maps, lists lists, scalars scalars, and other values go through the {@link DataMapper}.
 */
public class LegacyImporter {

  private final DataMapper mapper;

  public LegacyImporter(DataMapper mapper) {
    this.mapper = mapper;
  }

  public Node convert(ConfigurationSection section) {
    LinkedHashMap<String, Node> out = new LinkedHashMap<>();
    for (String key : section.getKeys(false)) {
      out.put(key, section.isConfigurationSection(key) ? convert(section.getConfigurationSection(key))
          : value(section.get(key)));
    }
    return Node.map(out);
  }

  private Node value(Object value) {
    if (value instanceof ConfigurationSection) {
      return convert((ConfigurationSection) value);
    }
    if (value instanceof List) {
      List<Node> items = new ArrayList<>();
      for (Object item : (List<?>) value) {
        items.add(value(item));
      }
      return Node.list(items);
    }
    if (value instanceof Map) {
      // Maps inside lists come from YAML as they are, their keys not always strings.
      LinkedHashMap<String, Node> entries = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        entries.put(String.valueOf(e.getKey()), value(e.getValue()));
      }
      return Node.map(entries);
    }
    return mapper.toNode(value, value == null ? Object.class : value.getClass());
  }
}
