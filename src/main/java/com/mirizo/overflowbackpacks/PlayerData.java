/*
 * Holds one player's overflow storage and muted-message materials, and writes them as Gson JSON to
 * a MySQL table keyed by UUID. Stored items live in a map from the serialized form of a
 * single-unit item to its total count, so identical items merge into one entry. Creating an
 * instance schedules an asynchronous insert of a new row, and save() issues the update without
 * scheduling a task of its own.
 */
package com.mirizo.overflowbackpacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class PlayerData {

    /**
     * The keys are serialized stacks with amount 1 and the values are total counts. The map is
     * concurrent, so entries can be changed while it is being iterated.
     */
    private Map<String, Integer> items;
    private UUID uuid;
    private List<String> messagesDisabled;

    public PlayerData(UUID uuid) {
        items = new ConcurrentHashMap<>();
        messagesDisabled = new ArrayList<>();
        this.uuid = uuid;
        insert();
    }

    /**
     * The amount is taken before the clone is set to 1, so adding 10 and then 5 of the same item
     * stores 15 under one key.
     */
    public void add(ItemStack itemStack) {
        int amount = itemStack.getAmount();
        ItemStack item = itemStack.clone();
        item.setAmount(1);
        String isText = OverflowAPI.serialize(item);
        items.put(isText, amount+items.getOrDefault(isText, 0));
    }

    public void add(ItemStack itemStack, int amount) {
        ItemStack item = itemStack.clone();
        item.setAmount(1);
        String isText = OverflowAPI.serialize(item);
        items.put(isText, amount+items.getOrDefault(isText, 0));
    }

    public int countItems() {
        int am = 0;
        for (Integer v : items.values()) {
            am+=v;
        }

        return am;
    }

    /**
     * Takes up to the requested amount from the first decodable matching entry. When the request
     * covers everything stored, the argument's amount is lowered to the stored count and the entry
     * is removed. For example, asking for 10 with 4 stored returns the argument set to 4.
     */
    public ItemStack remove(ItemStack itemStack) {
        for (String string : items.keySet()) {
            ItemStack item = OverflowAPI.deserialize(string);

            if (item != null) {
                int amount = items.get(string);

                if (item.isSimilar(itemStack)) {
                    if (itemStack.getAmount() >= amount) {
                        itemStack.setAmount(amount);
                        items.remove(string);
                    } else {
                        items.put(string, amount-itemStack.getAmount());
                    }
                    return itemStack;
                }
            }
        }
        return null;
    }

    /**
     * Drops the whole matching entry and returns the argument unchanged, so the caller does not
     * learn how many were stored.
     */
    public ItemStack removeAll(ItemStack itemStack) {
        for (String string : items.keySet()) {
            ItemStack item = OverflowAPI.deserialize(string);

            if (item != null) {
                if (item.isSimilar(itemStack)) {
                    items.remove(string);
                    return itemStack;
                }
            }
        }
        return null;
    }

    public List<Material> getMaterialsFiltered() {
        // The list can be null when the object was not built through this constructor, such as one
        // created by Gson.
        if (messagesDisabled == null) messagesDisabled = new ArrayList<>();

        List<Material> filteredItems = new ArrayList<>();
        List<String> toRemove = new ArrayList<>();
        messagesDisabled.forEach(item -> {
            // Names that are not valid Material constants are removed and saved right away, so
            // later calls return only valid materials.
            try {
                filteredItems.add(Material.valueOf(item.toUpperCase()));
            } catch (Exception any) {
                toRemove.add(item);
            }
        });
        if (toRemove.size() > 0) {
            messagesDisabled.removeAll(toRemove);
            save();
        }
        return filteredItems;
    }

    public List<String> getMessagesDisabled() {
        if (messagesDisabled == null) messagesDisabled = new ArrayList<>();
        return messagesDisabled;
    }

    public Map<String, Integer> getItems() {
        return items;
    }

    public UUID getUuid() {
        return uuid;
    }

    private void insert() {
        // Runs on a scheduler thread with the whole object as JSON, so it runs after the
        // constructor has set every field.
        Bukkit.getScheduler().runTaskAsynchronously(OverflowBackpack.getInstance(), () -> OverflowBackpack.getInstance().getMySQL().command("INSERT INTO `"+OverflowBackpack.getInstance().getMySQL().table+"` VALUES (?, ?)", uuid, OverflowAPI.gson.toJson(this)));
    }

    public void save() {
        OverflowBackpack.getInstance().getMySQL().command("UPDATE `"+OverflowBackpack.getInstance().getMySQL().table+"` SET `value` = ? WHERE `uuid` = ?", OverflowAPI.gson.toJson(this), uuid);
    }
}
