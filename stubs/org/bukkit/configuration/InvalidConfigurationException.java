// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
