package raltetia.AutoPickupPlus.mlib.data.ir;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * A convenience wrapper that presents a {@link Node}-tree {@link Node.NodeType#MAP} as a mutable dotted-path document,
 * for reading or transforming a document without hand-walking the tree.
 *
 * <p>All mutations rebuild the affected path; {@link #toNode()} returns the current value.</p>
 *
 * <p>
 * Paths are dot-separated keys ({@code "settings.volume"}).
 * </p>
 */
public final class Document {

  private Node root;

  private Document(Node root) {
    // get and setIn both start from the root as a map, so anything else is refused here.
    if (!root.is(Node.NodeType.MAP)) {
      throw new IllegalArgumentException("Document root must be a MAP node, got " + root.getType());
    }
    this.root = root;
  }

  /**
   * Wraps an IR root node.
   *
   * @param mapNode the root, which must be a {@link Node.NodeType#MAP}
   * @return the document
   * @throws IllegalArgumentException if {@code mapNode} is not a map
   */
  public static Document of(Node mapNode) {
    return new Document(mapNode);
  }

  /**
   * @return a document backed by an empty map root
   */
  public static Document empty() {
    return new Document(Node.map(new LinkedHashMap<>()));
  }

  /**
   * @return the underlying IR root
   */
  public Node toNode() {
    return root;
  }

  /**
   * Reads the node at a dotted path.
   *
   * @param path the dotted key path (e.g. {@code "a.b.c"})
   * @return the node, or {@code null} if any segment is missing or a non-map was hit mid-path
   */
  public Node get(String path) {
    String[] parts = split(path);
    Node current = root;
    for (String part : parts) {
      if (!current.is(Node.NodeType.MAP)) {
        return null;
      }
      current = current.asMap().get(part);
      if (current == null) {
        return null;
      }
    }
    return current;
  }

  /**
   * Reports whether a node exists at a dotted path.
   *
   * @param path the dotted key path
   * @return {@code true} when a node is present
   */
  public boolean has(String path) {
    return get(path) != null;
  }

  /**
   * Sets the node at a dotted path, creating intermediate maps as needed. Overwrites an existing value.
   *
   * @param path  the dotted key path
   * @param value the node to place there
   * @return this document, for chaining
   */
  public Document set(String path, Node value) {
    // setIn copies each map along the path, so a Node returned earlier by toNode keeps its old
    // contents.
    root = setIn(root, split(path), 0, value);
    return this;
  }

  /**
   * Removes the entry at a dotted path (no-op if absent).
   *
   * @param path the dotted key path
   * @return this document, for chaining
   */
  public Document remove(String path) {
    root = setIn(root, split(path), 0, null);
    return this;
  }

  /**
   * Renames the key {@code path}'s final segment to {@code newKey} within its parent map, preserving all other
   * siblings and the key order.
   *
   * @param path   the dotted path whose last segment is the key to rename
   * @param newKey the replacement key (just the key name, not a path)
   * @return this document, for chaining
   */
  public Document rename(String path, String newKey) {
    String[] parts = split(path);
    // A single-segment path gives an empty parent path, and the key is renamed in the root map.
    String[] parentPath = new String[parts.length - 1];
    System.arraycopy(parts, 0, parentPath, 0, parts.length - 1);
    Node parent = parentPath.length == 0 ? root : get(join(parentPath));
    if (parent == null || !parent.is(Node.NodeType.MAP)) {
      return this;
    }
    String oldKey = parts[parts.length - 1];
    Map<String, Node> old = parent.asMap();
    if (!old.containsKey(oldKey)) {
      return this;
    }
    LinkedHashMap<String, Node> rebuilt = new LinkedHashMap<>();
    for (Map.Entry<String, Node> e : old.entrySet()) {
      // The renamed key keeps its position. If newKey equals an existing sibling, the two become
      // one entry at the earlier position, holding the value that comes later.
      rebuilt.put(e.getKey().equals(oldKey) ? newKey : e.getKey(), e.getValue());
    }
    Node rebuiltNode = Node.map(rebuilt);
    if (parentPath.length == 0) {
      root = rebuiltNode;
    } else {
      root = setIn(root, parentPath, 0, rebuiltNode);
    }
    return this;
  }

  /**
   * Moves the value at one dotted path to another.
   *
   * @param from the source dotted path
   * @param to   the destination dotted path
   * @return this document, for chaining
   */
  public Document move(String from, String to) {
    Node value = get(from);
    if (value == null) {
      return this;
    }
    // Removing first lets the destination lie under the source: move("a", "a.b") nests the old
    // value instead of deleting it.
    remove(from);
    set(to, value);
    return this;
  }

  /**
   * Rewrites the node at a path via a function, leaving other paths untouched.
   *
   * @param path the dotted key path
   * @param fn   the transform applied to the current node at the path
   * @return this document, for chaining
   */
  public Document transform(String path, UnaryOperator<Node> fn) {
    Node value = get(path);
    // An absent path is skipped, so fn never receives null.
    if (value != null) {
      set(path, fn.apply(value));
    }
    return this;
  }

  /**
   * Recursively places {@code value} at {@code parts[depth]} within {@code current}, returning a rebuilt map spine.
   * A {@code null} value removes the entry.
   */
  private static Node setIn(Node current, String[] parts, int depth, Node value) {
    Map<String, Node> map = current.is(Node.NodeType.MAP) ? current.asMap() : new LinkedHashMap<>();
    // The copy leaves the map inside the current node untouched.
    LinkedHashMap<String, Node> copy = new LinkedHashMap<>(map);
    String key = parts[depth];
    if (depth == parts.length - 1) {
      if (value == null) {
        copy.remove(key);
      } else {
        copy.put(key, value);
      }
    } else {
      Node child = copy.get(key);
      // A missing or non-map step is replaced by a fresh map and its old value is discarded:
      // set("a.b", x) on {a: 5} gives {a: {b: x}}.
      if (child == null || !child.is(Node.NodeType.MAP)) {
        child = Node.map(new LinkedHashMap<>());
      }
      Node rebuilt = setIn(child, parts, depth + 1, value);
      copy.put(key, rebuilt);
    }
    return Node.map(copy);
  }

  private static String[] split(String path) {
    if (path == null || path.isEmpty()) {
      throw new IllegalArgumentException("Empty document path");
    }
    // "a..b" yields an empty-string key, and trailing dots are dropped, so "a." is the same as
    // "a".
    return path.split("\\.");
  }

  private static String join(String[] parts) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        sb.append('.');
      }
      sb.append(parts[i]);
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return root.toString();
  }
}
