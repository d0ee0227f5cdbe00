package raltetia.AutoPickupPlus.mlib.nbt.adapters;

/**
 * The base of each version's NBT access.
 */
public abstract class NBTAdapter {
}
