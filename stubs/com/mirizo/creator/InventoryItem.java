// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo.creator;

import org.bukkit.inventory.ItemStack;

public record InventoryItem(ItemStack itemStack, ItemListener listener) {
}
