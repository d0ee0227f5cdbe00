/*
 * Implements the lock contract with one Redis key per lock name. acquire retries SET NX PX every
 * 75 ms until it succeeds or the deadline passes. The returned DataLock runs a Lua script that
 * deletes the key only while it still holds that acquisition's token. The constructor fails fast
 * if Jedis is missing or the server does not answer PING, closing the pool in the second case.
 * close shuts the pool that every acquire and release borrows from.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import java.util.Collections;
import java.util.UUID;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.params.SetParams;

/**
 * {@link LockManager} over Redis ({@code SET key token NX PX ttl} + a
 * compare-and-delete Lua release). Jedis is checked for on the classpath and
 * a plugin.yml {@code mlib-libraries} hint is thrown if it is missing.
 */
public class RedisLockManager implements LockManager {

    /**
     * The get-compare-delete runs atomically in Redis, so a late release cannot delete a lease
     * that expired and was since taken under another token.
     */
    private static final String RELEASE_SCRIPT =
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";

    private final JedisPool pool;
    private final String ownerPrefix = UUID.randomUUID().toString();

    public RedisLockManager(String host, int port, String password) {
        try {
            Class.forName("redis.clients.jedis.JedisPool");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(
                    "Jedis not on the classpath - add redis.clients:jedis to mlib-libraries in plugin.yml", e);
        }
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxTotal(4);
        this.pool = (password == null || password.isEmpty())
                ? new JedisPool(config, host, port, 2000)
                : new JedisPool(config, host, port, 2000, password);
        try (Jedis jedis = pool.getResource()) {
            jedis.ping();
        } catch (RuntimeException e) {
            pool.close();
            throw e;
        }
    }

    @Override
    public DataLock acquire(String key, long ttlMs, long timeoutMs) {
        String redisKey = "mlib:lock:" + key;
        // The per-instance prefix plus a fresh UUID makes each acquisition's token unique, even
        // for repeated acquires of the same key by this manager.
        String token = ownerPrefix + ":" + UUID.randomUUID();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try (Jedis jedis = pool.getResource()) {
                // NX writes only if the key is absent and PX sets expiry in ms, so a crashed
                // holder's lease disappears after ttlMs. Any reply other than "OK" means another
                // holder has it.
                String result = jedis.set(redisKey, token, SetParams.setParams().nx().px(ttlMs));
                if ("OK".equals(result)) {
                    return () -> release(redisKey, token);
                }
            }
            // The deadline is checked after an attempt, so a timeoutMs of 0 still tries once. The
            // final sleep can overrun the deadline by up to 75 ms.
            if (System.currentTimeMillis() >= deadline) {
                throw new LockTimeoutException("Could not acquire Redis lease " + key + " within " + timeoutMs + "ms");
            }
            try {
                Thread.sleep(75L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new LockTimeoutException("Interrupted acquiring Redis lease " + key);
            }
        }
    }

    private void release(String redisKey, String token) {
        try (Jedis jedis = pool.getResource()) {
            jedis.eval(RELEASE_SCRIPT, Collections.singletonList(redisKey), Collections.singletonList(token));
        } catch (RuntimeException ignored) {
            // best effort - an unreleased lease expires by its TTL
        }
    }

    @Override
    public void close() {
        pool.close();
    }
}
