/*
 * Tests QuerySpec matching on one fixed document, where every condition must hold. Also tests
 * compareOrder, which gives null when two nodes cannot be ordered.
 */
package raltetia.AutoPickupPlus.mlib.data.query;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec.Op;

class QuerySpecTest {

  static final Node DOC = Node.map(Map.of("amount", Node.of(10), "name", Node.of("bob"), "none", Node.ofNull()));

  static boolean match(String field, Op op, Node value) {
    QuerySpec spec = new QuerySpec();
    spec.add(new QuerySpec.Condition(field, op, value));
    return spec.matches(DOC);
  }

  @Test
  void everyOperator() {
    // Numbers compare by value, so long 10 equals double 10.0.
    assertTrue(match("amount", Op.EQ, Node.of(10.0)));
    assertFalse(match("amount", Op.NE, Node.of(10)));
    assertTrue(match("amount", Op.GT, Node.of(9.5)));
    assertTrue(match("amount", Op.GTE, Node.of(10)));
    assertFalse(match("amount", Op.LT, Node.of(10)));
    assertTrue(match("amount", Op.LTE, Node.of(10)));
    assertTrue(match("name", Op.IN, Node.list(List.of(Node.of("al"), Node.of("bob")))));
    // An empty IN list matches nothing.
    assertFalse(match("name", Op.IN, Node.list(List.of())));
    assertTrue(match("name", Op.LT, Node.of("carl")));
    // missing and null fields equal only null; ordering against them or across types never matches
    assertTrue(match("missing", Op.EQ, Node.ofNull()));
    assertTrue(match("none", Op.NE, Node.of(1)));
    assertFalse(match("missing", Op.LT, Node.of(1)));
    assertFalse(match("name", Op.GT, Node.of(1)));
    // Neither GT nor LTE holds between a string and a number.
    assertFalse(match("name", Op.LTE, Node.of(1)));

    QuerySpec both = new QuerySpec();
    both.add(new QuerySpec.Condition("amount", Op.GT, Node.of(1)));
    both.add(new QuerySpec.Condition("name", Op.EQ, Node.of("al")));
    // amount > 1 holds but name is not "al", so the pair fails.
    assertFalse(both.matches(DOC));
  }

  @Test
  void compareOrder() {
    // The result -1 shows these are not compared as doubles. As doubles, both round to 2^63 and
    // would be equal.
    assertEquals(-1, QuerySpec.compareOrder(Node.of(Long.MAX_VALUE - 1), Node.of(Long.MAX_VALUE)));
    assertEquals(0, QuerySpec.compareOrder(Node.of(3), Node.of(3.0)));
    // The order is case-sensitive: 'Z' sorts before 'a'.
    assertTrue(QuerySpec.compareOrder(Node.of("Z"), Node.of("a")) < 0);
    assertTrue(QuerySpec.compareOrder(Node.of(false), Node.of(true)) < 0);
    assertNull(QuerySpec.compareOrder(Node.of(1), Node.of("1")));
    assertNull(QuerySpec.compareOrder(Node.ofNull(), Node.of(1)));
  }
}
