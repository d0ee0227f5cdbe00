package raltetia.AutoPickupPlus.mlib.data.storage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec;

/**
 * Stores an entity's documents by id. {@link #init} runs once before any other call. The default
 * query and count evaluate the spec in memory over {@link #loadAll()}; database backends answer it
 * themselves.
 */
public interface StorageBackend {

    void init(BackendContext context);

    /** The stored document, or {@code null} when absent. */
    Node load(String id);

    void save(String id, Node document);

    void delete(String id);

    /** Every stored document by id. */
    Map<String, Node> loadAll();

    /** Identifies the store (type and location) so a later start can tell that it changed. */
    String fingerprint();

    void close();

    default List<Node> query(QuerySpec spec) {
        List<Node> matches = new ArrayList<>();
        for (Node document : loadAll().values()) {
            if (spec.matches(document)) matches.add(document);
        }
        if (spec.getSortField() != null) {
            // Missing and null values sort first, as in SQL and Mongo.
            Comparator<Node> order = (a, b) -> {
                Node left = a.asMap().get(spec.getSortField());
                Node right = b.asMap().get(spec.getSortField());
                boolean leftNull = left == null || left.isNull();
                boolean rightNull = right == null || right.isNull();
                if (leftNull || rightNull) return Boolean.compare(!leftNull, !rightNull);
                Integer cmp = QuerySpec.compareOrder(left, right);
                return cmp == null ? 0 : cmp;
            };
            matches.sort(spec.isAscending() ? order : order.reversed());
        }
        int from = Math.min(Math.max(spec.getSkip(), 0), matches.size());
        int to = spec.getLimit() < 0 ? matches.size() : Math.min(matches.size(), from + spec.getLimit());
        return new ArrayList<>(matches.subList(from, to));
    }

    /** Counts what {@link #query} would return, skip and limit included. */
    default long count(QuerySpec spec) {
        return query(spec).size();
    }
}
