package raltetia.AutoPickupPlus.mlib.data.storage.sql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Getter;

/**
 * A small JDBC pool: at most {@code size} connections out at once, idle ones kept for reuse. The
 * connections it hands out return to the pool on {@code close()}.
 */
public class MiniPool implements ConnectionProvider {

    private final String jdbcUrl;
    private final String user;
    private final String password;
    private final Semaphore permits;
    private final ConcurrentLinkedQueue<Connection> idle = new ConcurrentLinkedQueue<>();
    @Getter
    private volatile boolean closed;

    public MiniPool(String jdbcUrl, String user, String password, int size) {
        this.jdbcUrl = jdbcUrl;
        this.user = user;
        this.password = password;
        this.permits = new Semaphore(Math.max(1, size), true);
        try {
            // Registers the driver with DriverManager, which may not find it on its own when it comes
            // from the plugin's libraries.
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(
                    "MySQL driver not on the classpath - add com.mysql:mysql-connector-j to mlib-libraries in plugin.yml", e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        if (closed) throw new SQLException("Pool is closed");
        try {
            if (!permits.tryAcquire(30, TimeUnit.SECONDS)) {
                throw new SQLException("No pooled connection free within 30s (" + jdbcUrl + ")");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted waiting for a pooled connection");
        }
        try {
            Connection raw = idle.poll();
            // A connection the server dropped while idle is replaced.
            while (raw != null && !raw.isValid(2)) {
                closeQuietly(raw);
                raw = idle.poll();
            }
            if (raw == null) raw = DriverManager.getConnection(jdbcUrl, user, password);
            return lease(raw);
        } catch (SQLException | RuntimeException e) {
            permits.release();
            throw e;
        }
    }

    private Connection lease(Connection raw) {
        AtomicBoolean returned = new AtomicBoolean();
        return (Connection) Proxy.newProxyInstance(MiniPool.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "close":
                            if (returned.compareAndSet(false, true)) giveBack(raw);
                            return null;
                        case "isClosed":
                            return returned.get() || raw.isClosed();
                        case "toString":
                            return "MiniPool connection " + raw;
                        default:
                            if (returned.get()) throw new SQLException("Connection already returned to the pool");
                            try {
                                return method.invoke(raw, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
    }

    private void giveBack(Connection raw) {
        try {
            if (closed || raw.isClosed()) {
                closeQuietly(raw);
            } else {
                if (!raw.getAutoCommit()) raw.setAutoCommit(true);
                idle.add(raw);
            }
        } catch (SQLException e) {
            closeQuietly(raw);
        } finally {
            permits.release();
        }
    }

    @Override
    public void close() {
        closed = true;
        Connection raw;
        while ((raw = idle.poll()) != null) closeQuietly(raw);
    }

    private static void closeQuietly(Connection connection) {
        try {
            connection.close();
        } catch (SQLException ignored) {
            // already gone
        }
    }
}
