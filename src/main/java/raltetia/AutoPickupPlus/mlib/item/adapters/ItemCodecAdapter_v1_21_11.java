/*
 * Adds nothing to ItemCodecAdapter; all behaviour comes from the superclass as is.
 */
package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_21_11 extends ItemCodecAdapter {
}
