/*
 * Declares no members, so everything comes from the abstract NBTAdapter.
 */
package raltetia.AutoPickupPlus.mlib.nbt.adapters;

public class NBTAdapter_v1_13 extends NBTAdapter {
}
