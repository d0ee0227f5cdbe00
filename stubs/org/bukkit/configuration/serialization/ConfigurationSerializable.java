// Stand-in for the Bukkit API's ConfigurationSerializable, for building and testing MLib without a game server.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
