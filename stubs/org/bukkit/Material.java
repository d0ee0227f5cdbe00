// Stand-in for the Bukkit API's Material, for MLib's build and tests.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, DIAMOND_SWORD
}
