/*
 * Tests Document's dotted-path edits. set builds missing maps, and get gives null past a scalar or
 * a missing key. Edits never change a Node taken earlier.
 */
package raltetia.AutoPickupPlus.mlib.data.ir;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class DocumentTest {

  @Test
  void dottedPathEdits() {
    Document doc = Document.empty().set("a.b", Node.of(1)).set("a.c", Node.of("x")).set("top", Node.of(true));
    Node before = doc.toNode();
    assertEquals(Node.of(1), doc.get("a.b"));
    assertTrue(doc.has("a.c"));
    assertNull(doc.get("a.b.deeper"));
    assertNull(doc.get("missing.b"));

    doc.rename("a.b", "renamed");
    // Rename keeps the key in the same parent and in the same place, before c.
    assertEquals(List.of("renamed", "c"), List.copyOf(doc.get("a").asMap().keySet()));
    // 1 + 41 = 42. move creates the map "moved" on the way.
    doc.move("a.c", "moved.here").transform("a.renamed", n -> Node.of(n.asLong() + 41));
    assertEquals(Node.of(42), doc.get("a.renamed"));
    assertEquals(Node.of("x"), doc.get("moved.here"));
    assertFalse(doc.has("a.c"));
    // transform on an absent path does not call the function.
    doc.remove("top").transform("absent", n -> fail("not called"));
    assertFalse(doc.has("top"));
    // earlier roots are left untouched
    assertEquals(Node.of(1), Document.of(before).get("a.b"));
    // a scalar mid-path is replaced by a map
    assertEquals(Node.of(2), doc.set("a.renamed.x", Node.of(2)).get("a.renamed.x"));
    // The root must be a map.
    assertThrows(IllegalArgumentException.class, () -> Document.of(Node.of(1)));
  }
}
