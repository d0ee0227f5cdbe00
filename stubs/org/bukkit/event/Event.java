// Stand-in for the Bukkit API's Event, for MLib's build and tests.
package org.bukkit.event;

public abstract class Event {
}
