package raltetia.AutoPickupPlus.mlib.data.repo;

import lombok.Getter;

/**
 * The repository cache behavior chosen per entity via the policy factories:
 *
 * <ul>
 *   <li>{@link #cacheAll()} - the full dataset is cached.</li>
 *   <li>{@link #playerBound()} - only online players' documents are cached,
 *       with a grace period after a player quits.</li>
 *   <li>{@link #none()} - cache-less; every op is a live query.</li>
 * </ul>
 */
@Getter
public class CachePolicy {

    public enum Mode { ALL, PLAYER_BOUND, NONE }

    private final Mode mode;
    /** Grace period after a player quits before their cache entries are evicted
     *  (PLAYER_BOUND only). */
    private final long quitGraceMillis;

    private CachePolicy(Mode mode, long quitGraceMillis) {
        this.mode = mode;
        this.quitGraceMillis = quitGraceMillis;
    }

    public static CachePolicy cacheAll() {
        // The grace period applies only to PLAYER_BOUND, so ALL and NONE carry 0.
        return new CachePolicy(Mode.ALL, 0);
    }

    public static CachePolicy playerBound() {
        // Default grace is 30 000 ms, or 30 seconds.
        return new CachePolicy(Mode.PLAYER_BOUND, 30_000);
    }

    public static CachePolicy playerBound(long quitGraceMillis) {
        // The grace value is stored as given, with no range check.
        return new CachePolicy(Mode.PLAYER_BOUND, quitGraceMillis);
    }

    public static CachePolicy none() {
        return new CachePolicy(Mode.NONE, 0);
    }
}
