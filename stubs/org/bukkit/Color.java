// Stand-in for the Bukkit API's Color, which only XPotion's method signatures need, for building and testing MLib without a game server.
package org.bukkit;

public final class Color {
    private Color() {}
}
