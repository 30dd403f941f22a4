// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo.creator;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A chest menu of rows x 9 slots; items set after it is open show in it. */
public class InventoryMenu implements InventoryHolder {
    private final Inventory inventory;
    private final Map<Integer, InventoryItem> items = new HashMap<>();

    public InventoryMenu(int rows, String title) {
        inventory = new Inventory(this, rows * 9, title);
    }

    public void setItem(int slot, InventoryItem item) {
        items.put(slot, item);
        inventory.setItem(slot, item.itemStack());
    }

    public InventoryItem getItem(int slot) {
        return items.get(slot);
    }

    public void clearItems() {
        items.clear();
        inventory.clear();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
