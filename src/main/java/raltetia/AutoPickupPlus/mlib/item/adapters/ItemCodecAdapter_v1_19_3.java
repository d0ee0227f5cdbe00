/*
 * Overrides nothing, so each call runs ItemCodecAdapter's own implementation unchanged.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_19_3 extends ItemCodecAdapter {
}
