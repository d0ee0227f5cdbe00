/*
 * Tests a migration chain whose steps are keyed by the version they upgrade from.
 */
package raltetia.AutoPickupPlus.mlib.data.migrate;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Document;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

class MigrationChainTest {

  @Test
  void upgradesStepByStepAndRefusesNewerOrGaps() {
    MigrationChain chain = new MigrationRegistry().chain(String.class)
        .add(1, d -> d.rename("name", "display-name"))
        .add(2, d -> d.transform("display-name", n -> Node.of(n.asString().toUpperCase())));
    Node stored = Document.empty().set("name", Node.of("bob")).toNode();

    // Going from 1 to 3 runs both steps: "bob" under name becomes "BOB" under display-name.
    Node current = chain.migrate(stored, 1, 3, "user");
    assertEquals(Node.of("BOB"), Document.of(current).get("display-name"));
    // Equal versions return the same node, untouched.
    assertSame(stored, chain.migrate(stored, 3, 3, "user"));

    // A stored version above the current one is refused.
    assertThrows(MappingException.class, () -> chain.migrate(stored, 4, 3, "user"));
    // No step 3 exists, so reaching 4 is refused.
    assertThrows(MappingException.class, () -> chain.migrate(stored, 1, 4, "user"));
    assertThrows(MappingException.class, () -> chain.validate(0, 2, "user"));
    // A second step for version 1 is refused.
    assertThrows(IllegalStateException.class, () -> chain.add(1, d -> d));
  }
}
