/*
 * Empty subclass whose instances behave exactly as ItemCodecAdapter's inherited code defines.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_14_4 extends ItemCodecAdapter {
}
