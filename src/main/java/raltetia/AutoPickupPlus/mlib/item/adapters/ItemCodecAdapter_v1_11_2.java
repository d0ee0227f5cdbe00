package raltetia.AutoPickupPlus.mlib.item.adapters;

public class ItemCodecAdapter_v1_11_2 extends ItemCodecAdapter {
}
