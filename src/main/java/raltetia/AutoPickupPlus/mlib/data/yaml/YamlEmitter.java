package raltetia.AutoPickupPlus.mlib.data.yaml;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.nodes.NodeId;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.resolver.Resolver;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Writes a {@link Node} as block-style YAML that SnakeYAML reads back to the same node.
 */
public final class YamlEmitter {

  /** Strings of these characters are written unquoted unless YAML would read them as another type. */
  private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_ .\\-/]*");
  private static final Resolver RESOLVER = new Resolver();

  private YamlEmitter() {
  }

  public static String emit(Node node, YamlPort.CommentSource comments) {
    StringBuilder out = new StringBuilder();
    if (node.is(Node.NodeType.MAP) && !node.asMap().isEmpty()) {
      writeMap(out, node.asMap(), 0);
    } else if (node.is(Node.NodeType.LIST) && !node.asList().isEmpty()) {
      writeList(out, node.asList(), 0);
    } else {
      out.append(scalar(node)).append('\n');
    }
    return out.toString();
  }

  private static void writeMap(StringBuilder out, Map<String, Node> map, int indent) {
    for (Map.Entry<String, Node> e : map.entrySet()) {
      pad(out, indent).append(string(e.getKey())).append(':');
      writeValue(out, e.getValue(), indent);
    }
  }

  private static void writeList(StringBuilder out, List<Node> list, int indent) {
    for (Node item : list) {
      pad(out, indent).append('-');
      if (item.is(Node.NodeType.MAP) && !item.asMap().isEmpty()) {
        // The first key shares the dash's line: "- a: 1", the rest line up under it.
        StringBuilder nested = new StringBuilder();
        writeMap(nested, item.asMap(), indent + 2);
        out.append(nested, indent + 1, nested.length());
      } else {
        writeValue(out, item, indent);
      }
    }
  }

  private static void writeValue(StringBuilder out, Node value, int indent) {
    if (value.is(Node.NodeType.MAP) && !value.asMap().isEmpty()) {
      out.append('\n');
      writeMap(out, value.asMap(), indent + 2);
    } else if (value.is(Node.NodeType.LIST) && !value.asList().isEmpty()) {
      out.append('\n');
      writeList(out, value.asList(), indent + 2);
    } else {
      out.append(' ').append(scalar(value)).append('\n');
    }
  }

  private static String scalar(Node node) {
    switch (node.getType()) {
    case NULL:
      return "null";
    case BOOL:
    case INT:
      return node.toString();
    case DEC:
      return decimal(node.asDouble());
    case STR:
      return string(node.asString());
    case BYTES:
      return "!!binary " + Base64.getEncoder().encodeToString(node.asBytes());
    case LIST:
      return "[]";
    default:
      return "{}";
    }
  }

  private static String decimal(double value) {
    if (Double.isNaN(value)) {
      return ".nan";
    }
    if (Double.isInfinite(value)) {
      return value > 0 ? ".inf" : "-.inf";
    }
    String text = Double.toString(value);
    // YAML 1.1 floats need a signed exponent: 1.0E10 is written 1.0E+10.
    int e = text.indexOf('E');
    return e >= 0 && text.charAt(e + 1) != '-' ? text.substring(0, e + 1) + "+" + text.substring(e + 1) : text;
  }

  private static String string(String text) {
    if (PLAIN.matcher(text).matches() && !text.endsWith(" ")
        && RESOLVER.resolve(NodeId.scalar, text, true).equals(Tag.STR)) {
      return text;
    }
    StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
      case '"':
        sb.append("\\\"");
        break;
      case '\\':
        sb.append("\\\\");
        break;
      case '\n':
        sb.append("\\n");
        break;
      case '\r':
        sb.append("\\r");
        break;
      case '\t':
        sb.append("\\t");
        break;
      default:
        if (ch < 0x20 || ch == 0x7F) {
          sb.append(String.format("\\u%04x", (int) ch));
        } else {
          sb.append(ch);
        }
      }
    }
    return sb.append('"').toString();
  }

  private static StringBuilder pad(StringBuilder out, int indent) {
    for (int i = 0; i < indent; i++) {
      out.append(' ');
    }
    return out;
  }
}
