// Stand-in for the Bukkit API's LivingEntity, which only XPotion's method signatures need, for MLib's build and tests.
package org.bukkit.entity;

public interface LivingEntity {
}
