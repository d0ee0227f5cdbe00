package raltetia.AutoPickupPlus.mlib.data.item;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

import org.bukkit.inventory.ItemStack;

/** Stores an {@link ItemStack} as the text {@link ItemNbtCodec} encodes it to. */
public class ItemStackConverter implements TypeConverter<ItemStack> {

    @Override
    public Class<ItemStack> type() {
        return ItemStack.class;
    }

    /** Items taken from a server's inventories are a subclass of ItemStack. */
    @Override
    public boolean handlesSubtypes() {
        return true;
    }

    @Override
    public Node serialize(ItemStack value, DataMapper mapper) {
        return Node.of(ItemNbtCodec.encode(value));
    }

    @Override
    public ItemStack deserialize(Node node, DataMapper mapper) {
        return ItemNbtCodec.decode(node.asString());
    }
}
