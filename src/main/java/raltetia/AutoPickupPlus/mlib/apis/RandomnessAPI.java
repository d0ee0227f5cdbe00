/*
 * Declares no fields or methods, only the default constructor.
 */
package raltetia.AutoPickupPlus.mlib.apis;

public class RandomnessAPI {
}
