/*
 * Runs shared contract checks against each LockManager: in-process, MySQL through MiniPool, Mongo
 * and Redis. Only the in-process one skips the expiry check. The SQL, Mongo and Redis cases need
 * those services reachable on localhost at the ports given.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import com.mongodb.client.MongoClients;
import org.junit.jupiter.api.Test;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.data.storage.sql.MiniPool;

class LockManagersTest {

  /** A second holder, on another thread, is refused while the first holds the key, and gets it after release. */
  static void excludesUntilRelease(LockManager locks) {
    // A random key keeps leases left over from earlier runs, or on shared services, from
    // colliding.
    String key = "st-lock-" + UUID.randomUUID();
    // The second argument is the lease TTL in ms and the third is how long to wait for the lock; 0
    // means do not wait.
    DataLock first = locks.acquire(key, 30_000, 0);
    // The rival runs on another thread, so join wraps its failure in CompletionException and the
    // cause is checked for LockTimeoutException.
    var refused = assertThrows(CompletionException.class,
        () -> CompletableFuture.runAsync(() -> locks.acquire(key, 30_000, 300)).join());
    assertInstanceOf(LockManager.LockTimeoutException.class, refused.getCause());
    first.close();
    // After release, the rival thread gets the key within its 300 ms wait.
    CompletableFuture.runAsync(() -> locks.acquire(key, 30_000, 300).close()).join();
  }

  /** A lease whose holder never releases it lapses after its TTL. */
  static void expires(LockManager locks) {
    String key = "st-lease-" + UUID.randomUUID();
    // Never closed, so only the 400 ms TTL can free it.
    locks.acquire(key, 400, 0);
    // A 100 ms wait ends before the 400 ms lease lapses, so the call is refused, even on the same
    // thread. A 3000 ms wait outlasts the TTL and succeeds.
    assertThrows(LockManager.LockTimeoutException.class, () -> locks.acquire(key, 400, 100));
    locks.acquire(key, 400, 3_000).close();
  }

  @Test
  void local() {
    excludesUntilRelease(new LocalLockManager());
  }

  @Test
  void sql() {
    MiniPool pool = new MiniPool("jdbc:mysql://127.0.0.1:3306/test", "root", "", 2);
    try {
      SqlLockManager locks = new SqlLockManager(pool);
      excludesUntilRelease(locks);
      expires(locks);
    } finally {
      pool.close();
    }
  }

  @Test
  void mongo() {
    StorageConfig config = Repos.storage(StorageConfig.Type.MONGO, null);
    // Uses the port of the in-memory Mongo server that Repos.storage starts, and the same
    // "mlibtest" database.
    try (var client = MongoClients.create("mongodb://127.0.0.1:" + config.getPort())) {
      MongoLockManager locks = new MongoLockManager(client, "mlibtest");
      excludesUntilRelease(locks);
      expires(locks);
    }
  }

  @Test
  void redis() {
    try (RedisLockManager locks = new RedisLockManager("127.0.0.1", 6379, null)) {
      excludesUntilRelease(locks);
      expires(locks);
    }
  }
}
