// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.entity.Player;

/** The 36 storage slots of a player. */
public class PlayerInventory extends Inventory {

    public PlayerInventory(Player player) {
        super(player, 36, player.getName() + "'s inventory");
    }

    /** Fills similar stacks, then empty slots; returns what did not fit, keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < getSize() && rest > 0; slot++) {
                    ItemStack stack = getItem(slot);
                    if (pass == 0 ? stack == null || !stack.isSimilar(items[i]) : stack != null) continue;
                    if (stack == null) {
                        stack = items[i].clone();
                        stack.setAmount(0);
                        setItem(slot, stack);
                    }
                    int put = Math.min(rest, stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + put);
                    rest -= put;
                }
            }
            if (rest > 0) {
                ItemStack stack = items[i].clone();
                stack.setAmount(rest);
                left.put(i, stack);
            }
        }
        return left;
    }
}
