/*
 * Shows an inventory menu that lists, 45 per page, the materials whose backpack messages the
 * player has turned off. Clicking an entry turns those messages back on and redraws the menu. The
 * player's data arrives through OverflowAPI.withPlayer, so the first draw can come up to 40 ticks
 * after the menu is created if the data is not cached yet. Each redraw clears the menu and lays
 * out the Back button, the page arrows and the item slots again.
 */
package com.mirizo.overflowbackpacks;

import com.mirizo.OPCore;
import com.mirizo.creator.InventoryItem;
import com.mirizo.creator.InventoryMenu;
import com.mirizo.creator.ItemListener;
import com.mirizo.utils.ItemBuilder;
import com.mirizo.utils.ItemStackBuilder;
import com.mirizo.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class OverflowFilteredMenu extends InventoryMenu {

    /**
     * The next free item slot, reset to 0 on each redraw.
     */
    private AtomicInteger slot = new AtomicInteger(0);
    private PlayerData playerData;
    private List<Material> filteredItems;
    /**
     * The page number starts at 1.
     */
    private int page = 1;

    public OverflowFilteredMenu(Player player) {
        // Six rows give 54 slots: slots 0 to 44 hold items and the bottom row holds the controls
        // at 47, 49 and 51.
        super(6, OPCore.getInstance().serverName + " » Filtered Items");
        OverflowAPI.withPlayer(player.getUniqueId(), playerData -> {
            this.playerData = playerData;
            this.filteredItems = playerData.getMaterialsFiltered();
            refreshPage();
        }, false);
    }

    private void refreshPage() {
        clearItems();
        slot.set(0);

        setItem(49, new InventoryItem(ItemStackBuilder.builder().material(Material.BARRIER).name("&c&lBack").build(), new ItemListener() {
            @Override
            public void onClick(Player player, Click click) {
                player.openInventory(new OverflowMenu(player).getInventory());
            }
        }));

        // The Next arrow appears only if there are items after this page. For example, 46 items on
        // page 1 show it, and 45 do not.
        if (filteredItems.size() > 45 * page) {
            setItem(51, new InventoryItem(ItemStackBuilder.builder().material(Material.ARROW).name("&c&lNext Page -->").build(), new ItemListener() {
                @Override
                public void onClick(Player player, Click click) {
                    page++;
                    refreshPage();
                }
            }));
        }

        if (page > 1) {
            setItem(47, new InventoryItem(ItemStackBuilder.builder().material(Material.ARROW).name("&c&l<-- Previous Page").build(), new ItemListener() {
                @Override
                public void onClick(Player player, Click click) {
                    page--;
                    refreshPage();
                }
            }));
        }

        // Page p shows list indices 45(p-1) to 45p-1, so page 2 shows indices 45 to 89.
        for (int i = 45 * (page-1) ; i < (45 * page); i++) {
            if (filteredItems.size() > i) {
                final Material material = filteredItems.get(i);
                final ItemStack item = ItemBuilder.of(material).lore("", "&a&l(!) &aClick to remove item from filter!").build();

                setItem(slot.getAndIncrement(), new InventoryItem(item, new ItemListener() {
                    @Override
                    public void onClick(Player player, Click click) {
                        playerData.getMessagesDisabled().remove(material.name());
                        player.sendMessage(Utils.colour(OverflowAPI.PREFIX + "You will now receive messages from " + item.getI18NDisplayName() + "!"));
                        // The list is fetched again after the change so the redraw shows the
                        // player's current filter.
                        filteredItems = playerData.getMaterialsFiltered();
                        refreshPage();
                    }
                }));
            }
        }


    }

}
