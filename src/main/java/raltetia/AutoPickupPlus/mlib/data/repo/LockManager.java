package raltetia.AutoPickupPlus.mlib.data.repo;

/**
 * Short-lived mutual exclusion over named keys.
 */
public interface LockManager extends AutoCloseable {

    /**
     * Acquires the named lock, waiting up to {@code waitMillis}. Distributed
     * implementations let the lock expire after {@code ttlMillis} so a crashed
     * holder cannot keep it forever.
     *
     * @throws LockTimeoutException when the lock cannot be acquired in time
     */
    DataLock acquire(String key, long ttlMillis, long waitMillis);

    @Override
    void close();

    /**
     * Unchecked. The shown managers also throw it on interrupt, after restoring the interrupt
     * flag.
     */
    class LockTimeoutException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public LockTimeoutException(String message) {
            super(message);
        }
    }
}
