// Stand-in for the Bukkit API's ItemMeta, which only XPotion's class verification needs, for MLib's build and tests.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
