// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo.utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemStackBuilder {
    private ItemBuilder builder;

    public static ItemStackBuilder builder() {
        return new ItemStackBuilder();
    }

    public ItemStackBuilder material(Material material) {
        builder = ItemBuilder.of(material);
        return this;
    }

    public ItemStackBuilder name(String name) {
        builder.name(name);
        return this;
    }

    public ItemStackBuilder loreColour(List<String> lore) {
        builder.lore(lore.toArray(new String[0]));
        return this;
    }

    public ItemStack build() {
        return builder.build();
    }
}
