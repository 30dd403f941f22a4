// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.inventory;

import java.io.Serializable;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Plain java.io.Serializable here, unlike Bukkit's ItemStack, which is ConfigurationSerializable
 * instead.
 */
public class ItemStack implements Serializable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    private ItemStack() {
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    @Override
    public ItemStack clone() {
        ItemStack clone = new ItemStack(type, amount, durability);
        clone.setItemMeta(meta);
        return clone;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** Same type, durability and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability && getItemMeta().equals(other.getItemMeta());
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy: changes show only after setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    public String getI18NDisplayName() {
        return WordUtils.capitalizeFully(type.name().replace('_', ' '));
    }
}
