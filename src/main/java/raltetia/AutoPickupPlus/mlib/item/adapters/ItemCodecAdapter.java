package raltetia.AutoPickupPlus.mlib.item.adapters;

/**
 * Encodes items for one server version. Each subclass serves one version; none has needed
 * anything of its own so far.
 */
public abstract class ItemCodecAdapter {
}
