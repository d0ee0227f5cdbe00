/*
 * Constructed from the compatibility API and an NBT adapter; keeps neither.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter;

public class NMSAPI {
    public NMSAPI(CompatibilityAPI compatibilityAPI, NBTAdapter nbtAdapter) {
    }
}
