// Stand-in for the Bukkit API's Color, which only XPotion's method signatures need, for MLib's build and tests.
package org.bukkit;

public final class Color {
    private Color() {}
}
