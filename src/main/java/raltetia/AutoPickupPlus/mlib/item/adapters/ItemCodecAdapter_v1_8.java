/*
 * Declares no members, so it behaves exactly as ItemCodecAdapter does.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_8 extends ItemCodecAdapter {
}
