// Stand-in for the Bukkit API's Material, for building and testing MLib without a game server.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, DIAMOND_SWORD
}
