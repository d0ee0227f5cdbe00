// Stand-in for the Bukkit API's ServicesManager, for MLib's build and tests.
package org.bukkit.plugin;

import java.util.Collection;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);
}
