// Stand-in for the Bukkit API's ConfigurationSerializable, for MLib's build and tests.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
