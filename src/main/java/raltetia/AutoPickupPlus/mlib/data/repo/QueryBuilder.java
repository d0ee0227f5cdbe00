/*
 * Builds one QuerySpec step by step. where and and check a storage field name against the entity
 * metamodel, then return a FieldClause whose operators turn the value into a scalar Node through
 * the DataMapper and append an AND-ed condition. sortBy, limit and skip set ordering and paging on
 * the same spec, and each returns this builder, so one chain keeps adding to one spec. find and
 * count hand that spec object to the repository. Conditions pile up in call order, while a second
 * sortBy, limit or skip overwrites the earlier value.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.meta.FieldModel;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec;
import raltetia.AutoPickupPlus.mlib.data.query.Sort;

/**
 * Typed fluent query builder: it enforces that only declared and QUERYABLE
 * fields can be filtered/sorted on, and lowers values to IR {@link Node}
 * scalars through the {@code DataMapper}.
 *
 * <pre>{@code
 * builder.where("amount").gt(1000).sortBy("created-at", Sort.DESC).find();
 * builder.where("status").eq(Status.OPEN).and("owner").eq(uuid).limit(20).count();
 * }</pre>
 */
public class QueryBuilder<T> {

    private final Repository<T, ?> repository;
    private final EntityMetamodel<T> metamodel;
    private final DataMapper mapper;
    /**
     * The one spec this builder fills; the repository receives this same instance, not a copy made
     * here.
     */
    private final QuerySpec spec = new QuerySpec();

    /**
     * Package-private, so code outside the repo package cannot create a builder directly.
     */
    QueryBuilder(Repository<T, ?> repository, EntityMetamodel<T> metamodel, DataMapper mapper) {
        this.repository = repository;
        this.metamodel = metamodel;
        this.mapper = mapper;
    }

    /**
     * Starts a condition on a declared field, by its STORAGE name (the
     * kebab-case / custom {@code @Named} name as stored).
     */
    public QueryBuilder<T>.FieldClause where(String field) {
        // The field is checked before the clause exists, so an unknown or non-queryable name fails
        // at where() rather than when the query runs.
        return new FieldClause(validated(field));
    }

    /** Alias of {@link #where(String)} for readable chains. */
    public QueryBuilder<T>.FieldClause and(String field) {
        return where(field);
    }

    /** Sorts the result by a (queryable) field. */
    public QueryBuilder<T> sortBy(String field, Sort direction) {
        spec.setSortField(validated(field));
        // Only Sort.ASC gives ascending; DESC, and also a null direction, set descending.
        spec.setAscending(direction == Sort.ASC);
        return this;
    }

    public QueryBuilder<T> limit(int n) {
        spec.setLimit(n);
        return this;
    }

    public QueryBuilder<T> skip(int n) {
        spec.setSkip(n);
        return this;
    }

    /** Executes the query through the repository. */
    public CompletableFuture<List<T>> find() {
        return repository.executeQuery(spec);
    }

    /** Counts the matches through the repository. */
    public CompletableFuture<Long> count() {
        return repository.executeCount(spec);
    }

    /**
     * Looks the name up by storage name and returns it unchanged, so the spec always carries the
     * stored name (e.g. "created-at", not a Java field name). Unknown names and non-queryable
     * fields throw IllegalArgumentException.
     */
    private String validated(String field) {
        FieldModel model = metamodel.fieldByStorageName(field);
        if (model == null) {
            throw new IllegalArgumentException(
                    "Unknown field \"" + field + "\" on " + metamodel.getType().getSimpleName()
                    + " - use storage names (kebab-case / @Named)");
        }
        if (!model.isQueryable()) {
            throw new IllegalArgumentException(
                    "Field \"" + field + "\" is not queryable - only scalar types"
                    + " (String, numbers, boolean, enum, UUID, Instant) support queries");
        }
        return field;
    }

    public class FieldClause {
        private final String field;

        private FieldClause(String field) {
            this.field = field;
        }

        public QueryBuilder<T> eq(Object value) {
            return add(QuerySpec.Op.EQ, value);
        }

        public QueryBuilder<T> ne(Object value) {
            return add(QuerySpec.Op.NE, value);
        }

        public QueryBuilder<T> gt(Object value) {
            return add(QuerySpec.Op.GT, value);
        }

        public QueryBuilder<T> gte(Object value) {
            return add(QuerySpec.Op.GTE, value);
        }

        public QueryBuilder<T> lt(Object value) {
            return add(QuerySpec.Op.LT, value);
        }

        public QueryBuilder<T> lte(Object value) {
            return add(QuerySpec.Op.LTE, value);
        }

        public QueryBuilder<T> in(Collection<?> values) {
            // Each element is lowered on its own by scalar, so one non-scalar element rejects the
            // whole call. An empty collection yields an empty option list, which QuerySpec's IN
            // check treats as matching no document. A null collection fails here with a
            // NullPointerException.
            List<Node> options = new ArrayList<>(values.size());
            for (Object value : values) {
                options.add(scalar(value));
            }
            spec.add(new QuerySpec.Condition(field, QuerySpec.Op.IN, Node.list(options)));
            return QueryBuilder.this;
        }

        private QueryBuilder<T> add(QuerySpec.Op op, Object value) {
            spec.add(new QuerySpec.Condition(field, op, scalar(value)));
            return QueryBuilder.this;
        }

        private Node scalar(Object value) {
            // A null value has no class, so Object.class is passed as the type to convert with.
            Node node = mapper.toNode(value, value == null ? Object.class : value.getClass());
            // The mapper may return lists, maps or other composite nodes; only the five scalar
            // node types are kept, and anything else throws with the field name in the message.
            switch (node.getType()) {
                case NULL:
                case BOOL:
                case INT:
                case DEC:
                case STR:
                    return node;
                default:
                    throw new IllegalArgumentException(
                            "Query values must be scalar - got " + node.getType() + " for field \"" + field + "\"");
            }
        }
    }
}
