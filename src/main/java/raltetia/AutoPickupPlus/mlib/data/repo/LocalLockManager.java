package raltetia.AutoPickupPlus.mlib.data.repo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * JVM-local lock manager: locks exclude only within this process.
 */
public class LocalLockManager implements LockManager {

    /**
     * One ReentrantLock per key, created on first use and kept in the map afterwards.
     */
    private final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    @Override
    public DataLock acquire(String key, long ttlMs, long timeoutMs) {
        // TTL is a cross-instance concern; local locks are released by close().
        ReentrantLock lock = locks.computeIfAbsent(key, k -> new ReentrantLock());
        try {
            // Reentrant: the same thread can take the same key again and must close once per
            // acquire. A timeout of 0 or less does not wait.
            if (!lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new LockTimeoutException("Could not acquire local lock " + key + " within " + timeoutMs + "ms");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting to the unchecked timeout exception.
            Thread.currentThread().interrupt();
            throw new LockTimeoutException("Interrupted acquiring local lock " + key);
        }
        // unlock must run on the acquiring thread. ReentrantLock throws
        // IllegalMonitorStateException otherwise.
        return lock::unlock;
    }

    @Override
    public void close() {
        // nothing to release
    }
}
