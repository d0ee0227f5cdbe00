package raltetia.AutoPickupPlus.mlib.data.repo;

import lombok.Getter;

/**
 * Per-repository settings: the {@link CachePolicy} and the lease used by locked updates.
 *
 * <pre>{@code
 * RepositoryOptions.defaults().cachePolicy(CachePolicy.playerBound()).lockTtlMillis(5_000);
 * }</pre>
 */
@Getter
public class RepositoryOptions {

    private CachePolicy cachePolicy = CachePolicy.none();
    /** How long a locked update's lease lives before another instance may take it. */
    private long lockTtlMillis = 10_000;
    /** How long a locked update waits for the lease. */
    private long lockWaitMillis = 5_000;

    public static RepositoryOptions defaults() {
        return new RepositoryOptions();
    }

    public RepositoryOptions cachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public RepositoryOptions lockTtlMillis(long lockTtlMillis) {
        this.lockTtlMillis = lockTtlMillis;
        return this;
    }

    public RepositoryOptions lockWaitMillis(long lockWaitMillis) {
        this.lockWaitMillis = lockWaitMillis;
        return this;
    }
}
