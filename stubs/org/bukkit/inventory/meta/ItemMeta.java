// Stand-in for the Bukkit API's ItemMeta, which only XPotion's class verification needs, for building and testing MLib without a game server.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
