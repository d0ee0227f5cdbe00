package raltetia.AutoPickupPlus.mlib.data.yaml;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Reads YAML text into a {@link Node} and writes a {@link Node} as YAML.
 */
public interface YamlPort {

  /**
   * Parses YAML text; an empty text gives an empty MAP.
   *
   * @throws raltetia.AutoPickupPlus.mlib.data.convert.MappingException when the text is not valid YAML
   */
  Node parse(String text);

  /** Writes the node as block-style YAML, map keys in their order, with the comments {@code comments} gives. */
  String emit(Node node, CommentSource comments);

  /**
   * The comment lines written above a map key, by the key's dotted path from the root ({@code "storage.host"}).
   */
  interface CommentSource {

    /** No comments. */
    CommentSource NONE = path -> null;

    /** The comment text for the key at {@code path} (may hold several lines), or {@code null}. */
    String commentFor(String path);
  }
}
