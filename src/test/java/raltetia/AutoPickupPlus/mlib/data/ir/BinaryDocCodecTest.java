/*
 * Tests BinaryDocCodec on a map holding each node type, both plain and gzipped. Also checks that
 * damaged payloads throw IllegalArgumentException.
 */
package raltetia.AutoPickupPlus.mlib.data.ir;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class BinaryDocCodecTest {

  static Node sample() {
    LinkedHashMap<String, Node> m = new LinkedHashMap<>();
    m.put("nil", Node.ofNull());
    m.put("yes", Node.of(true));
    m.put("no", Node.of(false));
    // Longs at both extremes, and 300, which takes more than one byte.
    m.put("ints", Node.list(List.of(Node.of(0), Node.of(-1), Node.of(300), Node.of(Long.MIN_VALUE), Node.of(Long.MAX_VALUE))));
    m.put("dec", Node.of(-2.5));
    m.put("str", Node.of("héllo"));
    // Includes 255 as a byte, to cover the top of the unsigned range.
    m.put("bytes", Node.of(new byte[] {1, 2, (byte) 255}));
    m.put("nested", Node.map(new LinkedHashMap<>(java.util.Map.of("k", Node.list(List.of())))));
    return Node.map(m);
  }

  @Test
  void everyNodeTypeRoundTripsPlainAndGzipped() {
    Node doc = sample();
    Node plain = BinaryDocCodec.decode(BinaryDocCodec.encode(doc));
    assertEquals(doc, plain);
    // Decoding keeps the key order, not only equal contents.
    assertEquals(List.copyOf(doc.asMap().keySet()), List.copyOf(plain.asMap().keySet()));
    assertEquals(doc, BinaryDocCodec.decodeGzip(BinaryDocCodec.encodeGzip(doc)));
  }

  @Test
  void malformedPayloadsAreRefused() {
    byte[] good = BinaryDocCodec.encode(sample());
    byte[] badMagic = good.clone();
    badMagic[0] = 'X';
    byte[] badVersion = good.clone();
    badVersion[4] = 9;
    // The header is four magic bytes, then a version byte at index 4. Version 1 passes and 9
    // fails, and 42 is no known type tag.
    byte[] badTag = {'M', 'D', 'O', 'C', 1, 42};
    byte[] truncated = Arrays.copyOf(good, good.length - 1);
    byte[] trailing = Arrays.copyOf(good, good.length + 1);
    // The two-byte array ends inside the magic. trailing has one zero byte after a whole document.
    for (byte[] data : List.of(badMagic, new byte[] {'M', 'D'}, badVersion, badTag, truncated, trailing)) {
      assertThrows(IllegalArgumentException.class, () -> BinaryDocCodec.decode(data));
    }
  }
}
