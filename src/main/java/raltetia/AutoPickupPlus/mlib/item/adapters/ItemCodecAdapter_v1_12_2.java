/*
 * Empty subclass: every member and behaviour is inherited unchanged from ItemCodecAdapter.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_12_2 extends ItemCodecAdapter {
}
