// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo;

import com.mirizo.creator.InventoryItem;
import com.mirizo.creator.InventoryMenu;
import com.mirizo.creator.ItemListener;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OPCore extends JavaPlugin implements Listener {
    private static OPCore instance;
    public String serverName = "Server";

    public static OPCore getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    /** A click in a menu reaches the listener of the item in that slot. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof InventoryMenu menu)) return;
        InventoryItem item = menu.getItem(event.getSlot());
        if (item != null) item.listener().onClick(event.getWhoClicked(), new ItemListener.Click(event.isRightClick()
                ? ItemListener.ClickButton.RIGHT_MOUSE : ItemListener.ClickButton.LEFT_MOUSE));
    }
}
