package raltetia.AutoPickupPlus.mlib.data.query;

/** Sort direction for {@link raltetia.AutoPickupPlus.mlib.data.repo.QueryBuilder#sortBy}. */
public enum Sort {
    /**
     * sortBy sets ascending only for ASC. Every other value sorts descending.
     */
    ASC,
    DESC
}
