/*
 * Constructed from a randomness API, which its constructor does not keep.
 */
package raltetia.AutoPickupPlus.mlib.apis;

public class StringAPI {
    public StringAPI(RandomnessAPI randomnessAPI) {
    }
}
