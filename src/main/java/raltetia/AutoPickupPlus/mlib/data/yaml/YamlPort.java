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

  /** Writes the node as block-style YAML, map keys in their order. */
  String emit(Node node, CommentSource comments);

  /** The comments written with the YAML: none. */
  enum CommentSource {
    NONE
  }
}
