// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public String getString(String path) {
        return Objects.toString(values.get(path), null);
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        // A missing path throws here, where Bukkit returns null; dotted paths never nest.
        ConfigurationSection section = new ConfigurationSection();
        section.values.putAll((Map<String, Object>) values.get(path));
        return section;
    }
}
