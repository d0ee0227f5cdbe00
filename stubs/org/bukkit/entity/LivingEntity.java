// Stand-in for the Bukkit API's LivingEntity, which only XPotion's method signatures need, for building and testing MLib without a game server.
package org.bukkit.entity;

public interface LivingEntity {
}
