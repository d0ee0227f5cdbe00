/*
 * Each Node pairs a NodeType tag with one value: a Boolean, Long, Double, String, byte array, or
 * an unmodifiable list or key-ordered map of child nodes. Factories copy lists, maps and byte
 * arrays on the way in, so later changes to the caller's collection or array do not reach the
 * node. Typed accessors go through expect, which throws when the tag differs. Equality and hashing
 * use both the tag and the value.
 */
package raltetia.AutoPickupPlus.mlib.data.ir;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One immutable value of the data layer's document tree: a scalar, a list or a string-keyed map (key order kept).
 */
public final class Node {

  public enum NodeType { NULL, BOOL, INT, DEC, STR, BYTES, LIST, MAP }

  /**
   * The one shared null node, returned by ofNull and by the factories given null.
   */
  private static final Node NULL = new Node(NodeType.NULL, null);

  private final NodeType type;
  private final Object value;

  private Node(NodeType type, Object value) {
    this.type = type;
    this.value = value;
  }

  public static Node ofNull() {
    return NULL;
  }

  public static Node of(boolean value) {
    return new Node(NodeType.BOOL, value);
  }

  /**
   * An int argument widens to long and picks this overload, so Node.of(5) is INT, while
   * Node.of(5.0) is DEC.
   */
  public static Node of(long value) {
    return new Node(NodeType.INT, value);
  }

  public static Node of(double value) {
    return new Node(NodeType.DEC, value);
  }

  /** A null string gives the null node. */
  public static Node of(String value) {
    return value == null ? NULL : new Node(NodeType.STR, value);
  }

  /** A null array gives the null node; the bytes are copied. */
  public static Node of(byte[] value) {
    return value == null ? NULL : new Node(NodeType.BYTES, value.clone());
  }

  public static Node list(List<Node> items) {
    return new Node(NodeType.LIST, Collections.unmodifiableList(new ArrayList<>(items)));
  }

  public static Node map(Map<String, Node> entries) {
    return new Node(NodeType.MAP, Collections.unmodifiableMap(new LinkedHashMap<>(entries)));
  }

  public NodeType getType() {
    return type;
  }

  public boolean is(NodeType type) {
    return this.type == type;
  }

  public boolean isNull() {
    return type == NodeType.NULL;
  }

  public boolean asBoolean() {
    return (Boolean) expect(NodeType.BOOL);
  }

  public long asLong() {
    return (Long) expect(NodeType.INT);
  }

  public int asInt() {
    // Math.toIntExact throws ArithmeticException outside the int range, for example on 3000000000.
    return Math.toIntExact(asLong());
  }

  /** An INT reads as a double too. */
  public double asDouble() {
    if (type == NodeType.INT) {
      // The Long is widened to double; values past 2^53 can lose precision.
      return (Long) value;
    }
    return (Double) expect(NodeType.DEC);
  }

  public String asString() {
    return (String) expect(NodeType.STR);
  }

  public byte[] asBytes() {
    // The clone keeps callers from changing the stored bytes.
    return ((byte[]) expect(NodeType.BYTES)).clone();
  }

  @SuppressWarnings("unchecked")
  public List<Node> asList() {
    return (List<Node>) expect(NodeType.LIST);
  }

  @SuppressWarnings("unchecked")
  public Map<String, Node> asMap() {
    // The returned map is the unmodifiable copy, so putting into it throws
    // UnsupportedOperationException.
    return (Map<String, Node>) expect(NodeType.MAP);
  }

  private Object expect(NodeType wanted) {
    if (type != wanted) {
      // For example, asString on an INT node throws "Node is INT, not STR".
      throw new IllegalStateException("Node is " + type + ", not " + wanted);
    }
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Node)) {
      return false;
    }
    Node other = (Node) o;
    // Tags must match, so INT 1 and DEC 1.0 are unequal.
    if (type != other.type) {
      return false;
    }
    // Arrays have identity equals, so bytes are compared by content instead.
    return type == NodeType.BYTES ? Arrays.equals((byte[]) value, (byte[]) other.value)
        : Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    return 31 * type.hashCode() + (type == NodeType.BYTES ? Arrays.hashCode((byte[]) value) : Objects.hashCode(value));
  }

  @Override
  public String toString() {
    switch (type) {
    case NULL:
      return "null";
    case STR:
      return "\"" + value + "\"";
    case BYTES:
      return "b64:" + Base64.getEncoder().encodeToString((byte[]) value);
    default:
      return String.valueOf(value);
    }
  }
}
