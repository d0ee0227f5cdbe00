package raltetia.AutoPickupPlus.mlib.data.migrate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Index of per-entity {@link MigrationChain}s, one chain per entity type.
 */
public class MigrationRegistry {

    private final Map<Class<?>, MigrationChain> chains = new ConcurrentHashMap<>();

    /** The (lazily created) chain for an entity type - register steps on it. */
    public MigrationChain chain(Class<?> type) {
        // computeIfAbsent on ConcurrentHashMap gives concurrent callers for one type the same
        // chain, so all their steps land together.
        return chains.computeIfAbsent(type, t -> new MigrationChain());
    }
}
