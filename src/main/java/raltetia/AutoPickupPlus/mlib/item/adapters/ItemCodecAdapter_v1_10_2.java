package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_10_2 extends ItemCodecAdapter {
}
