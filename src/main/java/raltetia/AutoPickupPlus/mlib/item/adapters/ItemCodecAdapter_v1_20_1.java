/*
 * Declares no members, so ItemCodecAdapter's inherited code does all the work.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_20_1 extends ItemCodecAdapter {
}
