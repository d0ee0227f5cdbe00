// Stand-in for the Bukkit API's ItemStack, for MLib's build and tests.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class ItemStack implements ConfigurationSerializable {
    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", type.name());
        // Bukkit writes amount only when it is not 1, but this stub always writes it, and
        // deserialize needs it present.
        result.put("amount", amount);
        return result;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        return new ItemStack(Material.valueOf((String) args.get("type")), ((Number) args.get("amount")).intValue());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && type == ((ItemStack) o).type && amount == ((ItemStack) o).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }
}
