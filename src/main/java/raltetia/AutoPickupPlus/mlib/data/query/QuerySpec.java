package raltetia.AutoPickupPlus.mlib.data.query;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * The filter/order/paging description that
 * {@link raltetia.AutoPickupPlus.mlib.data.repo.QueryBuilder} produces; it can
 * be evaluated in memory with {@link #matches(Node)}.
 *
 * <p>Conditions are AND-ed. Values are IR {@link Node} scalars.
 */
@Getter @Setter
public class QuerySpec {

    public enum Op { EQ, NE, GT, GTE, LT, LTE, IN }

    @Getter
    public static class Condition {
        private final String field;
        private final Op op;
        private final Node value;

        public Condition(String field, Op op, Node value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    /**
     * Conditions are AND-ed, so an empty list matches every document. matches ignores sort, limit
     * and skip.
     */
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private boolean ascending = true;
    private int limit = -1;
    private int skip = 0;

    public void add(Condition condition) {
        conditions.add(condition);
    }

    /**
     * Evaluates every condition against a stored document node. Compares by
     * storage value: numbers numerically, strings lexically, booleans by value;
     * a missing or null field equals only a null value, and ordering
     * comparisons against null or mismatched types never match.
     */
    public boolean matches(Node docNode) {
        for (Condition condition : conditions) {
            // A field absent from the map yields null, which compareEq treats as a null value.
            Node actual = docNode.asMap().get(condition.field);
            if (!evaluate(condition, actual)) {
                return false;
            }
        }
        return true;
    }

    private static boolean evaluate(Condition condition, Node actual) {
        switch (condition.op) {
            case EQ: return compareEq(actual, condition.value);
            // NE is the exact negation of EQ, so a missing field matches NE against any non-null
            // value.
            case NE: return !compareEq(actual, condition.value);
            case IN:
                // The IN value is the list built by QueryBuilder.in. An empty list never matches.
                for (Node option : condition.value.asList()) {
                    if (compareEq(actual, option)) return true;
                }
                return false;
            default:
                Integer cmp = compareOrder(actual, condition.value);
                // A null result means a null or mismatched type. Then every ordering op is false,
                // so GT and LTE are not complements.
                if (cmp == null) return false;
                switch (condition.op) {
                    case GT:  return cmp > 0;
                    case GTE: return cmp >= 0;
                    case LT:  return cmp < 0;
                    case LTE: return cmp <= 0;
                    default:  throw new IllegalStateException();
                }
        }
    }

    private static boolean compareEq(Node actual, Node expected) {
        // Tested first, so a missing or null field never reaches equals.
        if (actual == null || actual.isNull()) {
            return expected == null || expected.isNull();
        }
        // INT and DEC compare across types: INT 3 equals DEC 3.0.
        if (isNumeric(actual) && isNumeric(expected)) {
            return numericCompare(actual, expected) == 0;
        }
        return actual.equals(expected);
    }

    /** Three-way order comparison, or {@code null} when the types aren't comparable. */
    public static Integer compareOrder(Node left, Node right) {
        if (left == null || right == null || left.isNull() || right.isNull()) {
            return null;
        }
        if (isNumeric(left) && isNumeric(right)) {
            return numericCompare(left, right);
        }
        if (left.is(Node.NodeType.STR) && right.is(Node.NodeType.STR)) {
            // String.compareTo orders by UTF-16 code unit and is case-sensitive: "Z" sorts before
            // "a".
            return left.asString().compareTo(right.asString());
        }
        if (left.is(Node.NodeType.BOOL) && right.is(Node.NodeType.BOOL)) {
            // false orders before true.
            return Boolean.compare(left.asBoolean(), right.asBoolean());
        }
        return null;
    }

    private static boolean isNumeric(Node node) {
        return node != null && (node.is(Node.NodeType.INT) || node.is(Node.NodeType.DEC));
    }

    private static int numericCompare(Node left, Node right) {
        // Two INTs compare as long, which keeps exact values above 2^53. Mixed pairs fall back to
        // double.
        if (left.is(Node.NodeType.INT) && right.is(Node.NodeType.INT)) {
            return Long.compare(left.asLong(), right.asLong());
        }
        // Double.compare puts NaN above every number and -0.0 below 0.0.
        return Double.compare(left.asDouble(), right.asDouble());
    }
}
