/*
 * Stores each record as a BSON document in a collection named after the entity, with the record id
 * as _id. toBson and fromBson convert between Nodes and BSON values, and _id is stripped before a
 * document becomes a Node again. Query and count turn a QuerySpec into a Mongo filter plus sort,
 * skip and limit, so the database does the work. The constructor creates a client that every call
 * shares, init must run before any data call because it sets the collection, and close shuts the
 * client.
 */
package raltetia.AutoPickupPlus.mlib.data.storage.mongo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mongodb.ConnectionString;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.CountOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.Sorts;

import lombok.Getter;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.Binary;

import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec;
import raltetia.AutoPickupPlus.mlib.data.storage.BackendContext;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;

/**
 * One collection per entity; each record is a BSON document whose {@code _id} is the record id, and
 * queries run as Mongo filters. Queryable fields marked indexed get an index.
 */
public class MongoBackend implements StorageBackend {

    private final StorageConfig config;
    @Getter
    private final MongoClient client;
    @Getter
    private final String databaseName;
    private MongoCollection<Document> collection;

    public MongoBackend(StorageConfig config) {
        this.config = config;
        this.databaseName = config.getDatabase();
        // Credentials go into the URI only when a username is set, and a null password is sent as
        // empty. Both are URL-encoded so that characters such as @ or : do not break the URI.
        String credentials = config.getUsername() == null || config.getUsername().isEmpty() ? ""
                : encode(config.getUsername()) + ":" + encode(config.getPassword()) + "@";
        this.client = MongoClients.create(new ConnectionString("mongodb://" + credentials + config.getHost() + ":"
                + config.getPort() + "/" + config.getDatabase()));
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void init(BackendContext context) {
        this.collection = client.getDatabase(databaseName).getCollection(context.getEntityName());
        for (BackendContext.ScalarField field : context.getScalars()) {
            // Only the scalar fields flagged as indexed get an ascending single-field index.
            if (field.isIndexed()) collection.createIndex(Indexes.ascending(field.getName()));
        }
    }

    @Override
    public Node load(String id) {
        Document found = collection.find(Filters.eq("_id", id)).first();
        return found == null ? null : fromBson(withoutId(found));
    }

    @Override
    public void save(String id, Node document) {
        Document bson = new Document("_id", id);
        // The cast requires the document to be a MAP node, and its entries follow the _id key.
        // replaceOne with upsert inserts the record when no document has this id and otherwise
        // replaces the whole document.
        bson.putAll((Document) toBson(document));
        collection.replaceOne(Filters.eq("_id", id), bson, new ReplaceOptions().upsert(true));
    }

    @Override
    public void delete(String id) {
        collection.deleteOne(Filters.eq("_id", id));
    }

    @Override
    public Map<String, Node> loadAll() {
        Map<String, Node> all = new LinkedHashMap<>();
        for (Document document : collection.find()) {
            // _id is read before withoutId removes it. String.valueOf turns a non-string _id
            // written by another client into text.
            all.put(String.valueOf(document.get("_id")), fromBson(withoutId(document)));
        }
        return all;
    }

    @Override
    public List<Node> query(QuerySpec spec) {
        FindIterable<Document> found = collection.find(filter(spec));
        if (spec.getSortField() != null) {
            found = found.sort(spec.isAscending() ? Sorts.ascending(spec.getSortField())
                    : Sorts.descending(spec.getSortField()));
        }
        // Skip is applied only when it is positive, so a negative skip acts as none, as in the
        // in-memory default.
        if (spec.getSkip() > 0) found = found.skip(spec.getSkip());
        if (spec.getLimit() >= 0) found = found.limit(spec.getLimit());
        // A zero limit returns the empty list before the loop, so the find is never sent to the
        // server. A negative limit leaves the cursor unlimited.
        List<Node> documents = new ArrayList<>();
        // A limit of 0 means "no limit" to Mongo.
        if (spec.getLimit() == 0) return documents;
        for (Document document : found) documents.add(fromBson(withoutId(document)));
        return documents;
    }

    @Override
    public long count(QuerySpec spec) {
        // Mirrors query: a zero limit counts nothing, a negative limit counts every match, and
        // skip and limit cap the count. For example, 10 matches with skip 8 and limit 5 count 2.
        if (spec.getLimit() == 0) return 0;
        CountOptions options = new CountOptions();
        if (spec.getSkip() > 0) options.skip(spec.getSkip());
        if (spec.getLimit() > 0) options.limit(spec.getLimit());
        return collection.countDocuments(filter(spec), options);
    }

    private static Bson filter(QuerySpec spec) {
        List<Bson> filters = new ArrayList<>();
        for (QuerySpec.Condition condition : spec.getConditions()) {
            String field = condition.getField();
            Object value = toBson(condition.getValue());
            switch (condition.getOp()) {
                case EQ: filters.add(Filters.eq(field, value)); break;
                case NE: filters.add(Filters.ne(field, value)); break;
                case GT: filters.add(Filters.gt(field, value)); break;
                case GTE: filters.add(Filters.gte(field, value)); break;
                case LT: filters.add(Filters.lt(field, value)); break;
                case LTE: filters.add(Filters.lte(field, value)); break;
                // IN needs a LIST condition value, because toBson turns only that type into a
                // List.
                case IN: filters.add(Filters.in(field, (List<?>) value)); break;
                default: throw new IllegalStateException("Unhandled op " + condition.getOp());
            }
        }
        // Conditions are combined with AND. With no conditions, the empty document matches every
        // record.
        return filters.isEmpty() ? new Document() : Filters.and(filters);
    }

    private static Document withoutId(Document document) {
        // Changes the given document in place. Callers pass documents taken fresh from the cursor.
        document.remove("_id");
        return document;
    }

    private static Object toBson(Node node) {
        switch (node.getType()) {
            case NULL: return null;
            case BOOL: return node.asBoolean();
            // Every INT is stored as a 64-bit long and every DEC as a double.
            case INT: return node.asLong();
            case DEC: return node.asDouble();
            case STR: return node.asString();
            case BYTES: return new Binary(node.asBytes());
            case LIST:
                List<Object> list = new ArrayList<>();
                for (Node item : node.asList()) list.add(toBson(item));
                return list;
            case MAP:
                Document map = new Document();
                for (Map.Entry<String, Node> entry : node.asMap().entrySet()) {
                    map.put(entry.getKey(), toBson(entry.getValue()));
                }
                return map;
            default: throw new IllegalStateException("Unhandled node type " + node.getType());
        }
    }

    private static Node fromBson(Object value) {
        if (value == null) return Node.ofNull();
        if (value instanceof Boolean) return Node.of((Boolean) value);
        // Both 32-bit and 64-bit integers come back as INT, so ints written by other clients read
        // the same as longs. Any other Number, such as a double, becomes DEC.
        if (value instanceof Integer || value instanceof Long) return Node.of(((Number) value).longValue());
        if (value instanceof Number) return Node.of(((Number) value).doubleValue());
        if (value instanceof String) return Node.of((String) value);
        if (value instanceof Binary) return Node.of(((Binary) value).getData());
        if (value instanceof List) {
            List<Node> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(fromBson(item));
            return Node.list(list);
        }
        // A nested Document is a Map, so embedded documents take this branch and keep their key
        // order.
        if (value instanceof Map) {
            Map<String, Node> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), fromBson(entry.getValue()));
            }
            return Node.map(map);
        }
        // Values only another writer stores (dates, ObjectIds) come back as text.
        return Node.of(String.valueOf(value));
    }

    @Override
    public String fingerprint() {
        // Built from host, port and database, so pointing at another server or database changes
        // it.
        return "mongo:" + config.getHost() + ":" + config.getPort() + "/" + databaseName;
    }

    @Override
    public void close() {
        client.close();
    }
}
