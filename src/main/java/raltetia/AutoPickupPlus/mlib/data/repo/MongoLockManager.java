package raltetia.AutoPickupPlus.mlib.data.repo;

import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import java.util.UUID;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * Lease lock over a dedicated {@code mlib_locks} collection, shared across
 * instances (unlike {@link LocalLockManager}).
 * Acquire = steal an EXPIRED lock (find-and-modify with
 * {@code expires_at < now}) OR insert a fresh token (the unique {@code _id}
 * throws {@link MongoWriteException} when held); expiry alone reclaims a lock
 * whose holder crashed. Release deletes only the token it owns.
 */
public class MongoLockManager implements LockManager {

    private final MongoCollection<Document> locks;

    public MongoLockManager(MongoClient client, String database) {
        this.locks = client.getDatabase(database).getCollection("mlib_locks");
    }

    @Override
    public DataLock acquire(String key, long ttlMs, long timeoutMs) {
        // A fresh token per acquire lets release delete only this holder's lease.
        String token = UUID.randomUUID().toString();
        // The deadline is checked only after a failed attempt, so a timeout of 0 still tries once.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!tryAcquire(key, ttlMs, token)) {
            if (System.currentTimeMillis() >= deadline) {
                throw new LockTimeoutException("Could not acquire Mongo lease " + key + " within " + timeoutMs + "ms");
            }
            try {
                // Polls every 150 ms until the deadline.
                Thread.sleep(150L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new LockTimeoutException("Interrupted acquiring Mongo lease " + key);
            }
        }
        return () -> release(key, token);
    }

    private boolean tryAcquire(String key, long ttlMs, String token) {
        // Expiry uses this process's wall clock. Instances with skewed clocks steal expired leases
        // early or late.
        long now = System.currentTimeMillis();
        try {
            // Steal an expired lock
            Document result = locks.findOneAndUpdate(
                    Filters.and(Filters.eq("_id", key), Filters.lt("expires_at", now)),
                    Updates.combine(Updates.set("owner", token), Updates.set("expires_at", now + ttlMs)));
            // Non-null means an expired lease matched and now carries this token.
            if (result != null) {
                return true;
            }
            // Fresh lock - a live holder makes this throw duplicate-key
            locks.insertOne(new Document("_id", key).append("owner", token).append("expires_at", now + ttlMs));
            // Reaching here means the insert succeeded and no lease existed.
            return true;
        } catch (MongoWriteException duplicate) {
            // Any write error, duplicate key included, counts as not acquired and is retried until
            // the deadline.
            return false;
        }
    }

    private void release(String key, String token) {
        // Matching on owner leaves alone a lease that expired and was taken by another holder.
        locks.deleteOne(Filters.and(Filters.eq("_id", key), Filters.eq("owner", token)));
    }

    /**
     * Does nothing. The MongoClient's lifetime belongs to whoever passed it in.
     */
    @Override
    public void close() {
        // the client is not closed here
    }
}
