package raltetia.AutoPickupPlus.mlib.data.repo;

/** An acquired lock held until {@link #close()} is called. */
public interface DataLock extends AutoCloseable {

    /**
     * Narrows AutoCloseable.close so that it throws no checked exception, and try-with-resources
     * needs no catch.
     */
    @Override
    void close();
}
