// Stand-in for the Bukkit API's Listener, for MLib's build and tests.
package org.bukkit.event;

public interface Listener {
}
