/*
 * Holds an ItemStack reference and a separate int count, fixed at construction; the stack is
 * stored as given, not copied.
 */
package com.mirizo.overflowbackpacks;

import org.bukkit.inventory.ItemStack;

public class OverflowItem {

    private final ItemStack itemStack;
    private final int amount;

    public OverflowItem(ItemStack itemStack, int amount) {
        this.itemStack = itemStack;
        this.amount = amount;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getAmount() {
        return amount;
    }
}
