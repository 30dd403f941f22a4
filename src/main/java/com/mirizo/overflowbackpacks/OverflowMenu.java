/*
 * Builds a six-row chest menu showing a player's overflow backpack, with up to 45 stored items per
 * page in slots 0–44 and control buttons along the bottom row. The constructor loads the player's
 * data through OverflowAPI.withPlayer and fills the menu only inside that callback, so the menu
 * stays empty until the data arrives. Each click handler changes the shared PlayerData, queues it
 * in OverflowAPI.toSave, and then either redraws this menu with refreshPage or opens a fresh
 * OverflowMenu that carries the current deleteMode. The deleteMode, page and filteredItems fields
 * are read again on every redraw, so toggling them and then calling refreshPage is how the view
 * changes.
 */
package com.mirizo.overflowbackpacks;

import com.mirizo.OPCore;
import com.mirizo.creator.InventoryItem;
import com.mirizo.creator.InventoryMenu;
import com.mirizo.creator.ItemListener;
import com.mirizo.utils.ItemBuilder;
import com.mirizo.utils.ItemStackBuilder;
import com.mirizo.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OverflowMenu extends InventoryMenu {

    /**
     * Next free content slot; refreshPage resets it to 0 and addItem takes one slot per stored
     * item.
     */
    private AtomicInteger slot = new AtomicInteger(0);
    private PlayerData playerData;
    /**
     * Materials whose overflow messages are muted; addItem uses it to choose the right-click lore
     * line.
     */
    private List<Material> filteredItems;
    private int page = 1;
    /**
     * Decoded copy of the stored entries, built once in the constructor and paged through 45 at a
     * time.
     */
    private List<OverflowItem> items = new ArrayList<>();
    private Player player;
    private boolean deleteMode = false;

    public OverflowMenu(Player player, boolean deleteMode) {
        super(6, OPCore.getInstance().serverName+" \u00bb Overflow Backpack");
        this.player = player;
        this.deleteMode = deleteMode;
        // The fields and the item list are filled only in this callback, and refreshPage must not
        // run before playerData and filteredItems are set.
        OverflowAPI.withPlayer(player.getUniqueId(), (playerData) -> {
            this.playerData = playerData;
            this.filteredItems = playerData.getMaterialsFiltered();

            playerData.getItems().forEach((string, amount) -> {
                ItemStack is = OverflowAPI.deserialize(string);

                // Entries that cannot be decoded or decode to air are left out of the view but
                // stay in the stored map.
                if (is != null && is.getType() != Material.AIR) items.add(new OverflowItem(is.clone(), amount));
            });

            refreshPage();
        }, false);


    }

    public OverflowMenu(Player player) {
        this(player, false);
    }

    private void refreshPage() {
        // Clearing and resetting the slot counter first lets every toggle, page change or filter
        // change redraw the whole page in place.
        this.clearItems();
        this.slot.set(0);
        // The bottom row changes with this check: when the sellof command exists, the sell button
        // takes slot 47 and the delete toggle moves to 46; otherwise the toggle sits at 47.
        boolean hasSellOf = Bukkit.getServer().getPluginCommand("sellof") != null;
        if (hasSellOf) {
            // The tax shown here is lore only: 25% for holders of overflow.reducetax and 30%
            // otherwise.
            this.setItem(47, new InventoryItem(ItemStackBuilder.builder().material(Material.DIAMOND).name("&d&lSell All Items")
                    .loreColour(Arrays.asList(
                            "",
                            "&c&l"+(player.hasPermission("overflow.reducetax")?"25":"30")+"% Tax",
                            "",
                            "&7This will sell all the items",
                            "&7in your overflow which doesn't",
                            "&7have any item meta such as",
                            "&7custom display name or any lore.",
                            "",
                            "&a&l(!) &aClick to sell all items!"
                    )).build(), new ItemListener() {
                @Override
                public void onClick(Player player, Click click) {
                    // The inventory is closed before the command runs, so the player does not keep
                    // a menu showing items that the command may sell.
                    player.closeInventory();
                    player.chat("/sellof");
                }
            }));
        }
        ItemBuilder builder = ItemBuilder.of(Material.LAVA_BUCKET).name("&4&lToggle Delete Mode")
                .flags(ItemFlag.HIDE_ENCHANTS)
                .lore("",
                        "&7Click to "+(deleteMode?"disable":"enable")+" item delete mode",
                        "&7mode. While enabled, clicking items",
                        "&7will delete them from your overflow",
                        "&7without adding them to your inventory!",
                        "",
                        "&7You will not be refunded for deleted",
                        "&7items.",
                        "",
                        " &c\u2022 &fDelete Mode "+(deleteMode?"&4Enabled":"&aDisabled"),
                        "",
                        "&4&l(!) &4Click to toggle delete mode!");
        // The enchantment, with its name hidden by HIDE_ENCHANTS, only gives the bucket a glow
        // while delete mode is on.
        if (deleteMode) {
            builder.vanillaEnchantment(Enchantment.DURABILITY, 1);
        }
        this.setItem(hasSellOf?46:47, new InventoryItem(builder.build(), new ItemListener() {
            @Override
            public void onClick(Player player, Click click) {
                // The field is flipped and the page redrawn, so the item lore and the claim
                // handlers see the new mode at once.
                deleteMode=!deleteMode;
                refreshPage();
            }
        }));
        this.setItem(49, new InventoryItem(ItemStackBuilder.builder().material(Material.CHEST).name("&a&lOverflow Backpack")
                .loreColour(Arrays.asList(
                        "",
                        "&7Certain items will be",
                        "&7put in this backpack when",
                        "&7your inventory is full!",
                        "",
                        "&a&l(!) &aClick to claim all the items!"
                )).build(), new ItemListener() {
            @Override
            public void onClick(Player player, Click click) {
                if (playerData.getItems().isEmpty()) {
                    player.sendMessage(OverflowAPI.PREFIX + "\u00A77Your \u00A7cOverflow Backpack\u00A77 is empty");
                } else {
                    // The stored map is walked directly rather than the cached item list, so this
                    // button works on the current contents.
                    Iterator<Map.Entry<String, Integer>> it = playerData.getItems().entrySet().iterator();
                    List<String> itemsToRemove = new ArrayList<>();
                    boolean save = false;

                    while (it.hasNext()) {
                        Map.Entry<String, Integer> e = it.next();
                        final ItemStack is = OverflowAPI.deserialize(e.getKey());

                        // Keys that no longer decode are collected and removed after the loop, and
                        // they still cause a save.
                        if (is == null || is.getType() == Material.AIR) {
                            itemsToRemove.add(e.getKey());
                            continue;
                        }

                        final ItemStack tmp = is.clone();
                        int originalAmount = e.getValue();
                        int activeAmount = originalAmount;
                        int max = tmp.getType().getMaxStackSize();

                        // For a material whose max stack size is 0 or less, nothing is handed out
                        // and the entry stays as it is.
                        if (max > 0) {
                            // Hand out stacks until done or the inventory is full
                            while (activeAmount > 0) {
                                tmp.setAmount(Math.min(activeAmount, max));
                                if (tmp.getAmount() <= 0) break;
                                activeAmount -= tmp.getAmount();
                                // addItem returns the part that did not fit. That part is added
                                // back to activeAmount, and the loop stops because the inventory
                                // is full. For example, with 100 stored, a max of 64 and room for
                                // 80: 64 fit, then 36 are tried, 16 come back, and 16 remain
                                // stored.
                                HashMap<Integer, ItemStack> r = player.getInventory().addItem(tmp);

                                if (!r.isEmpty()) {
                                    for (ItemStack rem : r.values()) {
                                        activeAmount += rem.getAmount();
                                    }
                                    break;
                                }
                            }

                            if (activeAmount != e.getValue()) {
                                save = true;

                                if (activeAmount > 0) {
                                    // The remainder is written back through the entry, and a fully
                                    // claimed entry is removed through the iterator.
                                    e.setValue(activeAmount);
                                } else {
                                    it.remove();
                                }
                            }
                        }

                        // claimed is 0 when nothing fit, and in that case no claim message is sent
                        // for the item.
                        int claimed = originalAmount - activeAmount;

                        if (claimed > 0) {
                            tmp.setAmount(claimed);
                            OverflowAPI.msgClaimed(player, tmp);
                        }
                    }

                    if (itemsToRemove.size() > 0) {
                        save = true;
                        itemsToRemove.forEach(item -> playerData.getItems().remove(item));
                    }


                    // A new menu is opened only after something changed. If no item fit anywhere,
                    // the player gets the space message instead.
                    if (save) {
                        OverflowAPI.toSave.add(playerData);
                        player.openInventory(new OverflowMenu(player, deleteMode).getInventory());
                    } else {
                        player.sendMessage(OverflowAPI.PREFIX + "\u00A77Insufficient \u00A7cinventory space\u00A77 for any items");
                    }
                }
            }
        }));
        this.setItem(51, new InventoryItem(ItemStackBuilder.builder().material(Material.HOPPER).name("&e&lFiltered Items")
                .loreColour(Arrays.asList(
                        "",
                        "&7View items which you have",
                        "&7disabled the message notification",
                        "&7for when its added to your overflow!",
                        "",
                        "&a&l(!) &aClick to view filtered items!"
                )).build(), new ItemListener() {
            @Override
            public void onClick(Player player, Click click) {
                player.openInventory(new OverflowFilteredMenu(player).getInventory());
            }
        }));

        // Another page exists when the item count goes past this page's last index. For example,
        // 46 items on page 1 exceed 45, so an arrow replaces the filtered-items button in slot 51.
        if (this.items.size() > 45*this.page) {
            this.setItem(51, new InventoryItem(ItemStackBuilder.builder().material(Material.ARROW).name("&c&lNext Page -->")
                    .build(), new ItemListener() {
                @Override
                public void onClick(Player player, Click click) {
                    page++;
                    refreshPage();
                }
            }));
        }

        // From page 2 onward, the back arrow takes slot 47 and replaces whichever button the
        // layout put there.
        if (this.page > 1) {
            this.setItem(47, new InventoryItem(ItemStackBuilder.builder().material(Material.ARROW).name("&c&l<-- Previous Page")
                    .build(), new ItemListener() {
                @Override
                public void onClick(Player player, Click click) {
                    page--;
                    refreshPage();
                }
            }));
        }

        // Page p covers indices 45*(p-1) up to 45*p-1. Indices past the list end are skipped, so
        // the last page can be partly empty.
        for (int i = (45*(page-1)); i < (45*page); i++) {
            if (this.items.size() > i) {
                final OverflowItem item = this.items.get(i);

                addItem(item.getItemStack(), item.getAmount());


            }
        }
    }

    private void addItem(ItemStack item, int amount) {
        ItemStack itemStack = item.clone();
        // Counts above 64 are drawn as a single item, while the display name carries the real
        // count. For example, 200 shows one item named "200x …".
        itemStack.setAmount(amount > 64 ? 1 : amount);
        // This copy keeps the original name and lore and is used to match the stored entry. The
        // decorated display stack would not match it.
        final ItemStack toRemove = itemStack.clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Items without a custom name get one built from their material key, for example
        // diamond_sword becomes "Diamond Sword".
        itemMeta.setDisplayName(Utils.colour("&6&l" + amount + "x&r " + (itemMeta.hasDisplayName() ? itemMeta.getDisplayName() : ("&e&l" + getFriendlyName(itemStack.getType().getKey())))));
        List<String> lore = new ArrayList<>();
        if (itemMeta.hasLore()) lore = itemMeta.getLore();
        lore.add("");
        if (deleteMode) {
            lore.add(Utils.colour("&4&l(!) &4Left-click to &ndelete&4 this item!"));
        } else {
            lore.add(Utils.colour("&a&l(!) &aLeft-click to claim this item!"));
        }
        if (filteredItems.contains(item.getType())) {
            lore.add(Utils.colour("&c&l(!) &cRight-click to enable messages for this item!"));
        } else {
            lore.add(Utils.colour("&c&l(!) &cRight-click to disable messages for this item!"));
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        this.setItem(this.slot.getAndIncrement(), new InventoryItem(itemStack, new ItemListener() {
            @Override
            public void onClick(Player player, Click click) {
                if (click.getButton() == ClickButton.LEFT_MOUSE) {
                    // Claiming needs room for at least part of the item, and delete mode skips
                    // that check.
                    final int space = OverflowAPI.countItemSpace(player, toRemove);
                    if (space > 0 || deleteMode) {
                        // The whole stored entry is removed up front. Whatever does not fit is
                        // added back below, so the stored count ends as the part left over.
                        final ItemStack is = playerData.removeAll(toRemove);

                        if (is != null && !deleteMode) {
                            final ItemStack tmp = is.clone();
                            // The handed-out total starts from the count captured when this menu
                            // was drawn, not from a fresh read of the stored map.
                            int activeAmount = amount;
                            int max = tmp.getType().getMaxStackSize();

                            if (max > 0) {
                                while (activeAmount > 0) {
                                    tmp.setAmount(Math.min(activeAmount, max));
                                    if (tmp.getAmount() <= 0) break;
                                    activeAmount -= tmp.getAmount();
                                    HashMap<Integer, ItemStack> r = player.getInventory().addItem(tmp);

                                    if (!r.isEmpty()) {
                                        for (ItemStack rem : r.values()) {
                                            activeAmount += rem.getAmount();
                                        }
                                        break;
                                    }
                                }

                                // Put back whatever did not fit
                                if (activeAmount > 0) {
                                    // The leftover goes back into the stored data; the removed
                                    // entry is not restored.
                                    playerData.add(tmp, activeAmount);
                                }
                            }

                            // For example, with 100 stored and room for 84, the player gets 84 and
                            // the message reports 84, while 16 return to storage.
                            int claimed = amount - activeAmount;

                            if (claimed > 0) {
                                tmp.setAmount(claimed);
                                OverflowAPI.msgClaimed(player, tmp);
                            }

                            player.openInventory(new OverflowMenu(player, deleteMode).getInventory());
                            OverflowAPI.toSave.add(playerData);
                        } else {
                            // In delete mode, removeAll has already dropped the entry, so queueing
                            // the save makes the deletion permanent.
                            if (deleteMode) {
                                OverflowAPI.toSave.add(playerData);
                                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1, 1);
                                player.playSound(player.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1, 1);
                                player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_BURN, 1, 1);
                                player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "&7You &4deleted &7this item!"));
                            } else {
                                // Reached when removeAll found no matching entry, for example
                                // after the items were claimed in another menu.
                                player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "&7This item could no longer be found!"));
                            }
                            player.openInventory(new OverflowMenu(player, deleteMode).getInventory());
                        }
                    } else {
                        player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "Insufficient \u00A7cinventory space\u00A77 for this item"));
                    }
                } else {
                    // Any click other than a left click toggles muting for the whole material, not
                    // just this exact item.
                    if (filteredItems.contains(item.getType())) {
                        playerData.getMessagesDisabled().remove(item.getType().name());
                        player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "You will now receive messages from "+item.getI18NDisplayName()+"!"));
                    } else {
                        playerData.getMessagesDisabled().add(item.getType().name());
                        player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "You will no longer receive messages from "+item.getI18NDisplayName()+"!"));
                    }
                    // The list is fetched again because getMaterialsFiltered builds a new list
                    // rather than returning the stored names.
                    filteredItems = playerData.getMaterialsFiltered();
                    refreshPage();
                }

            }
        }));

    }

    /**
     * Underscores become spaces and each word is capitalised. For example, "LAVA_BUCKET" becomes
     * "Lava Bucket".
     */
    public String getFriendlyName(String s) {
        return WordUtils.capitalizeFully(s.replace("_", " ").toLowerCase());
    }

    public String getFriendlyName(NamespacedKey nsk) {
        return getFriendlyName(nsk.getKey());
    }


}
