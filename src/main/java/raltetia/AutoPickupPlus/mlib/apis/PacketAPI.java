package raltetia.AutoPickupPlus.mlib.apis;

/**
 * The base of each version's packet helpers.
 */
public abstract class PacketAPI {
}
