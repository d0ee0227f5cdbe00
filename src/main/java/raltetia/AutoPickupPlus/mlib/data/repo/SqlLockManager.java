package raltetia.AutoPickupPlus.mlib.data.repo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.UUID;

import raltetia.AutoPickupPlus.mlib.data.storage.sql.ConnectionProvider;

/**
 * Lease lock over a dedicated {@code mlib_locks} table, shared across
 * instances that use the same database.
 * Acquire = steal an EXPIRED lock (update with {@code expires_at < now}) OR
 * insert a fresh token (the primary key refuses it while held); expiry alone
 * reclaims a lock whose holder crashed. Release deletes only the token it owns.
 */
public class SqlLockManager implements LockManager {

    private final ConnectionProvider connections;

    public SqlLockManager(ConnectionProvider connections) {
        this.connections = connections;
        try (Connection connection = connections.getConnection();
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS mlib_locks"
                    + " (lock_key VARCHAR(191) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NOT NULL PRIMARY KEY,"
                    + " owner VARCHAR(64) NOT NULL, expires_at BIGINT NOT NULL)");
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create the mlib_locks table: " + e.getMessage(), e);
        }
    }

    @Override
    public DataLock acquire(String key, long ttlMs, long timeoutMs) {
        String token = UUID.randomUUID().toString();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!tryAcquire(key, ttlMs, token)) {
            if (System.currentTimeMillis() >= deadline) {
                throw new LockTimeoutException("Could not acquire SQL lease " + key + " within " + timeoutMs + "ms");
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new LockTimeoutException("Interrupted acquiring SQL lease " + key);
            }
        }
        return () -> release(key, token);
    }

    private boolean tryAcquire(String key, long ttlMs, String token) {
        long now = System.currentTimeMillis();
        try (Connection connection = connections.getConnection()) {
            // Steal an expired lock
            try (PreparedStatement steal = connection.prepareStatement(
                    "UPDATE mlib_locks SET owner = ?, expires_at = ? WHERE lock_key = ? AND expires_at < ?")) {
                steal.setString(1, token);
                steal.setLong(2, now + ttlMs);
                steal.setString(3, key);
                steal.setLong(4, now);
                if (steal.executeUpdate() == 1) return true;
            }
            // Fresh lock - a live holder makes this throw duplicate-key
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO mlib_locks (lock_key, owner, expires_at) VALUES (?, ?, ?)")) {
                insert.setString(1, key);
                insert.setString(2, token);
                insert.setLong(3, now + ttlMs);
                insert.executeUpdate();
                return true;
            }
        } catch (SQLIntegrityConstraintViolationException duplicate) {
            return false;
        } catch (SQLException e) {
            throw new IllegalStateException("SQL lease " + key + " failed: " + e.getMessage(), e);
        }
    }

    private void release(String key, String token) {
        try (Connection connection = connections.getConnection();
             PreparedStatement delete = connection.prepareStatement(
                     "DELETE FROM mlib_locks WHERE lock_key = ? AND owner = ?")) {
            delete.setString(1, key);
            delete.setString(2, token);
            delete.executeUpdate();
        } catch (SQLException ignored) {
            // best effort - an unreleased lease expires by its TTL
        }
    }

    /**
     * Does nothing. The connection provider belongs to the backend that passed it in.
     */
    @Override
    public void close() {
        // the provider is not closed here
    }
}
