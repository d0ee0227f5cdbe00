package raltetia.AutoPickupPlus.mlib.data.storage.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import raltetia.AutoPickupPlus.mlib.data.ir.BinaryDocCodec;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.query.QuerySpec;
import raltetia.AutoPickupPlus.mlib.data.storage.BackendContext;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageBackend;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;

/**
 * One table per entity: the id, the document as {@link BinaryDocCodec} bytes, and a column per
 * queryable field (indexed where the field is), on which queries run.
 */
public class MySqlBackend implements StorageBackend {

    private final StorageConfig config;
    /** The shared pool this backend was given, or its own. */
    @Getter
    private final ConnectionProvider pool;
    private String table;
    private List<BackendContext.ScalarField> scalars;

    public MySqlBackend(StorageConfig config, ConnectionProvider pool) {
        this.config = config;
        this.pool = pool != null ? pool : new MiniPool("jdbc:mysql://" + config.getHost() + ":" + config.getPort()
                + "/" + config.getDatabase() + "?sslMode=" + config.sslMode() + "&characterEncoding=utf8&serverTimezone=UTC",
                config.getUsername(), config.getPassword(), config.getPoolSize());
    }

    @Override
    public void init(BackendContext context) {
        this.table = quote(context.getEntityName());
        this.scalars = context.getScalars();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (`_id` VARCHAR(191) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NOT NULL PRIMARY KEY,"
                + " `_doc` LONGBLOB NOT NULL");
        for (BackendContext.ScalarField field : scalars) {
            create.append(", ").append(columnDefinition(field));
            if (field.isIndexed()) create.append(", INDEX (").append(quote(field.getName())).append(')');
        }
        create.append(") DEFAULT CHARSET = utf8mb4");
        boolean added = false;
        try (Connection connection = pool.getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate(create.toString());
            // A queryable field added since the table was made gets its column here.
            Set<String> columns = new HashSet<>();
            try (ResultSet rs = statement.executeQuery("SELECT * FROM " + table + " LIMIT 0")) {
                ResultSetMetaData meta = rs.getMetaData();
                for (int i = 1; i <= meta.getColumnCount(); i++) columns.add(meta.getColumnName(i));
            }
            for (BackendContext.ScalarField field : scalars) {
                if (columns.contains(field.getName())) continue;
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition(field)
                        + (field.isIndexed() ? ", ADD INDEX (" + quote(field.getName()) + ")" : ""));
                added = true;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not prepare table " + table + ": " + e.getMessage(), e);
        }
        // Rewriting every row fills the new columns from the stored documents.
        if (added) loadAll().forEach(this::save);
    }

    private static String columnDefinition(BackendContext.ScalarField field) {
        String type;
        switch (field.getKind()) {
            case BOOL: type = "BOOLEAN"; break;
            case INT: type = "BIGINT"; break;
            case DEC: type = "DOUBLE"; break;
            // Binary collation compares strings case-sensitively, as QuerySpec does.
            default: type = "VARCHAR(191) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin";
        }
        return quote(field.getName()) + " " + type + " NULL";
    }

    @Override
    public Node load(String id) {
        List<Node> found = select("SELECT `_doc` FROM " + table + " WHERE `_id` = ?", id);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public void save(String id, Node document) {
        StringBuilder sql = new StringBuilder("REPLACE INTO " + table + " (`_id`, `_doc`");
        for (BackendContext.ScalarField field : scalars) sql.append(", ").append(quote(field.getName()));
        sql.append(") VALUES (?, ?");
        for (int i = 0; i < scalars.size(); i++) sql.append(", ?");
        sql.append(')');
        List<Object> params = new ArrayList<>();
        params.add(id);
        params.add(BinaryDocCodec.encode(document));
        for (BackendContext.ScalarField field : scalars) params.add(value(document.asMap().get(field.getName())));
        update(sql.toString(), params.toArray());
    }

    @Override
    public void delete(String id) {
        update("DELETE FROM " + table + " WHERE `_id` = ?", id);
    }

    @Override
    public Map<String, Node> loadAll() {
        Map<String, Node> all = new LinkedHashMap<>();
        try (Connection connection = pool.getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT `_id`, `_doc` FROM " + table);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) all.put(rs.getString(1), BinaryDocCodec.decode(rs.getBytes(2)));
        } catch (SQLException e) {
            throw failure(e);
        }
        return all;
    }

    @Override
    public List<Node> query(QuerySpec spec) {
        List<Object> params = new ArrayList<>();
        return select("SELECT `_doc` FROM " + table + where(spec, params) + page(spec, params), params.toArray());
    }

    @Override
    public long count(QuerySpec spec) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM (SELECT 1 FROM " + table + where(spec, params) + page(spec, params) + ") m";
        try (Connection connection = pool.getConnection();
             PreparedStatement statement = prepare(connection, sql, params.toArray());
             ResultSet rs = statement.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    private String where(QuerySpec spec, List<Object> params) {
        if (spec.getConditions().isEmpty()) return "";
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < spec.getConditions().size(); i++) {
            QuerySpec.Condition condition = spec.getConditions().get(i);
            String column = quote(condition.getField());
            if (i > 0) sql.append(" AND ");
            // A value of another type than the column never matches, as in QuerySpec.matches.
            if (condition.getOp() != QuerySpec.Op.IN && !fits(condition.getField(), condition.getValue())) {
                sql.append(condition.getOp() == QuerySpec.Op.NE ? "TRUE" : "FALSE");
                continue;
            }
            // <=> is null-safe, so a missing value equals only null, as in QuerySpec.matches.
            switch (condition.getOp()) {
                case EQ: sql.append(column).append(" <=> ?"); break;
                case NE: sql.append("NOT (").append(column).append(" <=> ?)"); break;
                case GT: sql.append(column).append(" > ?"); break;
                case GTE: sql.append(column).append(" >= ?"); break;
                case LT: sql.append(column).append(" < ?"); break;
                case LTE: sql.append(column).append(" <= ?"); break;
                case IN:
                    sql.append("(FALSE");
                    for (Node option : condition.getValue().asList()) {
                        if (!fits(condition.getField(), option)) continue;
                        sql.append(" OR ").append(column).append(" <=> ?");
                        params.add(value(option));
                    }
                    sql.append(')');
                    continue;
                default: throw new IllegalStateException("Unhandled op " + condition.getOp());
            }
            params.add(value(condition.getValue()));
        }
        return sql.toString();
    }

    private boolean fits(String field, Node value) {
        if (value == null || value.isNull()) return true;
        for (BackendContext.ScalarField scalar : scalars) {
            if (!scalar.getName().equals(field)) continue;
            return scalar.getKind() == value.getType() || numeric(scalar.getKind()) && numeric(value.getType());
        }
        return true;
    }

    private static boolean numeric(Node.NodeType type) {
        return type == Node.NodeType.INT || type == Node.NodeType.DEC;
    }

    private static String page(QuerySpec spec, List<Object> params) {
        String sql = spec.getSortField() == null ? ""
                : " ORDER BY " + quote(spec.getSortField()) + (spec.isAscending() ? " ASC" : " DESC");
        if (spec.getLimit() < 0 && spec.getSkip() <= 0) return sql;
        params.add(spec.getLimit() < 0 ? Long.MAX_VALUE : spec.getLimit());
        params.add(Math.max(spec.getSkip(), 0));
        return sql + " LIMIT ? OFFSET ?";
    }

    private static Object value(Node node) {
        if (node == null) return null;
        switch (node.getType()) {
            case BOOL: return node.asBoolean();
            case INT: return node.asLong();
            case DEC: return node.asDouble();
            case STR: return node.asString();
            default: return null;
        }
    }

    private List<Node> select(String sql, Object... params) {
        List<Node> documents = new ArrayList<>();
        try (Connection connection = pool.getConnection();
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) documents.add(BinaryDocCodec.decode(rs.getBytes(1)));
        } catch (SQLException e) {
            throw failure(e);
        }
        return documents;
    }

    private void update(String sql, Object... params) {
        try (Connection connection = pool.getConnection();
             PreparedStatement statement = prepare(connection, sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
        return statement;
    }

    private IllegalStateException failure(SQLException e) {
        return new IllegalStateException("MySQL " + table + ": " + e.getMessage(), e);
    }

    private static String quote(String name) {
        return '`' + name.replace("`", "``") + '`';
    }

    @Override
    public String fingerprint() {
        return "mysql:" + config.getHost() + ":" + config.getPort() + "/" + config.getDatabase();
    }

    /** Closes the pool when this backend owns it; a borrowed pool stays open for its owner. */
    @Override
    public void close() {
        pool.close();
    }
}
