// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.representer.Representer;

/** Keeps values in YAML; an ItemStack is written with its fields and tagged with its class. */
public class YamlConfiguration extends ConfigurationSection {
    private static final Yaml YAML = yaml();

    private static Yaml yaml() {
        LoaderOptions options = new LoaderOptions();
        // Only org.bukkit class tags load; Bukkit itself writes an item as a map with a == key,
        // not a class tag.
        options.setTagInspector(tag -> tag.getClassName().startsWith("org.bukkit."));
        Yaml yaml = new Yaml(new Constructor(options), new Representer(new DumperOptions()), new DumperOptions(), options);
        yaml.setBeanAccess(BeanAccess.FIELD);
        return yaml;
    }

    public String saveToString() {
        return YAML.dump(values);
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) throws InvalidConfigurationException {
        try {
            Map<String, Object> loaded = (Map<String, Object>) YAML.load(contents);
            if (loaded != null) values.putAll(loaded);
        } catch (YAMLException | ClassCastException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    public ItemStack getItemStack(String path, ItemStack def) {
        return values.get(path) instanceof ItemStack item ? item : def;
    }
}
