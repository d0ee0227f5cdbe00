package raltetia.AutoPickupPlus.mlib.data.ir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The compact binary {@link Node} codec — a schema-less encoding with no external dependency ({@code java.io} only).
 *
 * <p><b>Wire format.</b> A payload is {@code magic (4B "MDOC") || version (1B) || root node}. Each node is one tag
 * byte identifying its type, followed by a tag-specific body:</p>
 * <ul>
 * <li>{@code NULL} – no body; {@code BOOL} – no body (the tag encodes the boolean).</li>
 * <li>{@code INT} – a zigzag-encoded base-128 varint, so small values stay small and the full {@code long} range is
 * representable.</li>
 * <li>{@code DEC} – the {@code double}'s raw IEEE-754 bits as 8 big-endian bytes.</li>
 * <li>{@code STR} – a UTF-8 byte-length varint followed by those bytes.</li>
 * <li>{@code BYTES} – a length varint followed by the raw bytes.</li>
 * <li>{@code LIST} – an element-count varint followed by each element node.</li>
 * <li>{@code MAP} – an entry-count varint followed by, per entry, a UTF-8 key (length varint + bytes) and its node (key
 * order preserved).</li>
 * </ul>
 *
 * <p>All multi-byte integers (other than the fixed-width {@code DEC}) are base-128 varints. The decoder bounds-checks
 * every length and rejects an unknown tag or version with an {@link IllegalArgumentException} rather than reading past
 * the end.</p>
 */
public final class BinaryDocCodec {

  /**
   * The 4-byte stream magic identifying an MDOC payload.
   */
  private static final byte[] MAGIC = {'M', 'D', 'O', 'C'};

  /**
   * The format version this codec reads and writes.
   */
  private static final byte FORMAT_VERSION = 1;

  /**
   * These byte values are the wire format, so renumbering them breaks existing payloads. FALSE and
   * TRUE are separate tags so a boolean needs no body.
   */
  private static final byte TAG_NULL = 0, TAG_FALSE = 1, TAG_TRUE = 2, TAG_INT = 3, TAG_DEC = 4, TAG_STR = 5,
      TAG_BYTES = 6, TAG_LIST = 7, TAG_MAP = 8;

  private BinaryDocCodec() {
  }

  /**
   * Encodes {@code node} to an MDOC byte array.
   *
   * @param node the node to encode
   * @return the encoded bytes
   */
  public static byte[] encode(Node node) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(256);
    out.write(MAGIC, 0, MAGIC.length);
    out.write(FORMAT_VERSION);
    writeNode(out, node);
    return out.toByteArray();
  }

  /**
   * Decodes an MDOC byte array back to a {@link Node}.
   *
   * @param data the bytes to decode
   * @return the decoded node
   * @throws IllegalArgumentException if the data is not a well-formed MDOC payload (bad magic, unknown version, unknown
   *                                  tag, or truncated/corrupt lengths)
   */
  public static Node decode(byte[] data) {
    // The length check comes first so the magic and version reads cannot run past the array. The
    // smallest accepted header is 5 bytes.
    if (data.length < MAGIC.length + 1 || data[0] != 'M' || data[1] != 'D' || data[2] != 'O' || data[3] != 'C') {
      throw new IllegalArgumentException("Not an MDOC payload (bad magic)");
    }
    if (data[MAGIC.length] != FORMAT_VERSION) {
      throw new IllegalArgumentException(
          "Unsupported MDOC format version " + data[MAGIC.length] + " (this build reads " + FORMAT_VERSION + ")");
    }
    Cursor cursor = new Cursor(data, MAGIC.length + 1);
    Node node = readNode(cursor);
    // Trailing bytes are rejected, so padded or concatenated data fails instead of being silently
    // ignored.
    if (cursor.pos != data.length) {
      throw new IllegalArgumentException("Trailing bytes after MDOC payload");
    }
    return node;
  }

  private static void writeNode(ByteArrayOutputStream out, Node node) {
    // The default branch is reached only if NodeType gains a constant that this switch does not
    // handle.
    switch (node.getType()) {
    case NULL:
      out.write(TAG_NULL);
      break;
    case BOOL:
      out.write(node.asBoolean() ? TAG_TRUE : TAG_FALSE);
      break;
    case INT:
      out.write(TAG_INT);
      // Zigzag maps signed to unsigned: 0→0, -1→1, 1→2, -2→3. With it, -1 takes one varint byte
      // instead of ten.
      writeVarLong(out, zigzag(node.asLong()));
      break;
    case DEC:
      out.write(TAG_DEC);
      // doubleToLongBits collapses every NaN to one canonical bit pattern, so NaN payload bits are
      // not preserved.
      long bits = Double.doubleToLongBits(node.asDouble());
      for (int shift = 56; shift >= 0; shift -= 8) {
        out.write((int) (bits >>> shift) & 0xFF);
      }
      break;
    case STR:
      out.write(TAG_STR);
      byte[] s = node.asString().getBytes(StandardCharsets.UTF_8);
      // The length is the UTF-8 byte count, not the char count: "é" is 1 char but 2 bytes.
      writeVarLong(out, s.length);
      out.write(s, 0, s.length);
      break;
    case BYTES:
      out.write(TAG_BYTES);
      byte[] b = node.asBytes();
      writeVarLong(out, b.length);
      out.write(b, 0, b.length);
      break;
    case LIST:
      out.write(TAG_LIST);
      List<Node> list = node.asList();
      writeVarLong(out, list.size());
      for (Node e : list) {
        writeNode(out, e);
      }
      break;
    case MAP:
      out.write(TAG_MAP);
      Map<String, Node> map = node.asMap();
      writeVarLong(out, map.size());
      for (Map.Entry<String, Node> e : map.entrySet()) {
        // Map keys carry no tag byte. The decoder reads them directly as length-prefixed UTF-8.
        byte[] key = e.getKey().getBytes(StandardCharsets.UTF_8);
        writeVarLong(out, key.length);
        out.write(key, 0, key.length);
        writeNode(out, e.getValue());
      }
      break;
    default:
      throw new IllegalStateException("Unhandled node type " + node.getType());
    }
  }

  private static Node readNode(Cursor c) {
    int tag = c.readByte();
    switch (tag) {
    case TAG_NULL:
      return Node.ofNull();
    case TAG_FALSE:
      return Node.of(false);
    case TAG_TRUE:
      return Node.of(true);
    case TAG_INT:
      return Node.of(unzigzag(readVarLong(c)));
    case TAG_DEC:
      long bits = 0;
      for (int i = 0; i < 8; i++) {
        bits = (bits << 8) | (c.readByte() & 0xFFL);
      }
      return Node.of(Double.longBitsToDouble(bits));
    case TAG_STR: {
      int len = checkedLength(readVarLong(c), c);
      return Node.of(new String(c.readBytes(len), StandardCharsets.UTF_8));
    }
    case TAG_BYTES: {
      int len = checkedLength(readVarLong(c), c);
      return Node.of(c.readBytes(len));
    }
    case TAG_LIST: {
      int count = checkedLength(readVarLong(c), c);
      // The capacity cap stops a corrupt count from forcing a large preallocation. The list still
      // grows if the elements are really present. Each element needs at least one byte, so a false
      // count ends in a truncation error.
      List<Node> list = new ArrayList<>(Math.min(count, 4096));
      for (int i = 0; i < count; i++) {
        list.add(readNode(c));
      }
      return Node.list(list);
    }
    case TAG_MAP: {
      int count = checkedLength(readVarLong(c), c);
      // A repeated key overwrites the earlier value, so the map can end up with fewer entries than
      // count.
      LinkedHashMap<String, Node> map = new LinkedHashMap<>();
      for (int i = 0; i < count; i++) {
        int keyLen = checkedLength(readVarLong(c), c);
        String key = new String(c.readBytes(keyLen), StandardCharsets.UTF_8);
        map.put(key, readNode(c));
      }
      return Node.map(map);
    }
    default:
      throw new IllegalArgumentException("Unknown MDOC tag " + tag + " at offset " + (c.pos - 1));
    }
  }

  /**
   * Validates a decoded length is non-negative and no larger than the payload, so a corrupt length cannot trigger a
   * runaway allocation.
   */
  private static int checkedLength(long len, Cursor c) {
    // The bound is the whole payload length, not the bytes remaining; readBytes catches real
    // truncation. The bound also makes the cast to int lossless.
    if (len < 0 || len > c.data.length) {
      throw new IllegalArgumentException("Corrupt MDOC length " + len);
    }
    return (int) len;
  }

  private static void writeVarLong(ByteArrayOutputStream out, long value) {
    // This writes 7 bits per byte, low group first, with the high bit set on every byte but the
    // last: 300 becomes 0xAC 0x02. The unsigned shift makes negative inputs terminate, using at
    // most 10 bytes.
    while ((value & ~0x7FL) != 0) {
      out.write((int) ((value & 0x7FL) | 0x80));
      value >>>= 7;
    }
    out.write((int) value);
  }

  private static long readVarLong(Cursor c) {
    long result = 0;
    int shift = 0;
    while (true) {
      int b = c.readByte();
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
      shift += 7;
      // At most ten bytes are accepted. The tenth adds only its lowest bit at shift 63, and its
      // higher bits are dropped.
      if (shift > 63) {
        throw new IllegalArgumentException("Corrupt MDOC varint");
      }
    }
  }

  private static long zigzag(long v) {
    // The arithmetic shift gives all ones for a negative v and zero otherwise: -2 → (-4) ^ -1 = 3.
    return (v << 1) ^ (v >> 63);
  }

  private static long unzigzag(long v) {
    // -(v & 1) is all ones when the low bit is set: 3 → 1 ^ -1 = -2.
    return (v >>> 1) ^ -(v & 1);
  }

  /**
   * A bounds-checked read cursor over the payload bytes.
   */
  private static final class Cursor {
    final byte[] data;
    int pos;

    Cursor(byte[] data, int pos) {
      this.data = data;
      this.pos = pos;
    }

    int readByte() {
      if (pos >= data.length) {
        throw new IllegalArgumentException("Truncated MDOC payload");
      }
      return data[pos++] & 0xFF;
    }

    byte[] readBytes(int len) {
      if (pos + len > data.length) {
        throw new IllegalArgumentException("Truncated MDOC payload");
      }
      byte[] result = new byte[len];
      System.arraycopy(data, pos, result, 0, len);
      pos += len;
      return result;
    }
  }

  /**
   * Encodes {@code node} and GZIP-compresses the result. The returned bytes are the GZIP container around an inner
   * {@link #encode MDOC} payload.
   *
   * @param node the node to encode + compress
   * @return the GZIP-compressed bytes
   */
  public static byte[] encodeGzip(Node node) {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gz = new GZIPOutputStream(bos);
      gz.write(encode(node));
      // close() writes the GZIP trailer, so bos is incomplete until it runs.
      gz.close();
      return bos.toByteArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Inverse of {@link #encodeGzip}: decompresses then decodes.
   *
   * @param data the GZIP bytes to decode
   * @return the decoded node
   */
  public static Node decodeGzip(byte[] data) {
    try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int read;
      while ((read = gz.read(buf)) != -1) {
        bos.write(buf, 0, read);
      }
      // Input that is not GZIP surfaces as UncheckedIOException. A malformed inner payload
      // surfaces as IllegalArgumentException from decode.
      return decode(bos.toByteArray());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
