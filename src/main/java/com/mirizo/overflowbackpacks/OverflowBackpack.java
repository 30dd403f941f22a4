/*
 * Starts the backpack plugin: it creates the storage table, registers the event handlers and the
 * overflow command, and writes pending player data to storage. Data in OverflowAPI.toSave is
 * written every 6000 ticks by an async timer, when that player quits, and when the plugin is
 * disabled. It also catches drops that other handlers cancelled, moves the part that does not fit
 * into the backpack, and tells joining players how many items they have stored.
 */
package com.mirizo.overflowbackpacks;

import java.util.Arrays;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.MySQLDatabase;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class OverflowBackpack extends JavaPlugin implements Listener {

    private static OverflowBackpack instance;
    private MySQLDatabase mySQL;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        this.mySQL = new MySQLDatabase(getConfig().getConfigurationSection("mySQL"));
        // The table is created off the main thread, so the server does not wait on the database
        // while it starts.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            mySQL.command("CREATE TABLE IF NOT EXISTS `" + mySQL.table + "` (`uuid` CHAR(40) PRIMARY KEY, `value` MEDIUMTEXT)");
        });


        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            OverflowAPI.toSave.forEach(playerData -> {
                // Only the thread whose remove succeeds writes the entry, so an entry removed at
                // the same moment by onPlayerQuit is not written twice.
                if (OverflowAPI.toSave.remove(playerData)) playerData.save();
            });
        }, 6000, 6000);

        Bukkit.getPluginManager().registerEvents(this, this);
        getCommand("overflow").setExecutor(new OverflowCommand());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemLose(final PlayerDropItemEvent e) {
        Player plr = e.getPlayer();
        ItemStack is = e.getItemDrop().getItemStack();
        // Only cancelled drops are handled. MONITOR priority runs after the other handlers, so the
        // cancelled state is final by then.
        if (!e.isCancelled()) return;
        if (plr.getLocation().getWorld().getName().equalsIgnoreCase("dungeons")) return;

        // For example, a stack of 70 with room for 64 gives an overflow of 6, which goes into the
        // backpack.
        int overflow = is.getAmount() - OverflowAPI.countItemSpace(plr, is);
        if (overflow > 0) {
            is.setAmount(overflow);
            OverflowAPI.addItemsDirectly(plr, is);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player plr = e.getPlayer();
        // Waits 100 ticks after join and then reads the data without marking it for saving, since
        // it only counts the items.
        Bukkit.getScheduler().runTaskLater(this, () -> OverflowAPI.withPlayer(plr.getUniqueId(), pd -> {
            int cnt = pd.countItems();
            if (cnt > 0) {
                TextComponent comp = new TextComponent("");
                comp.setExtra(Arrays.asList(TextComponent.fromLegacyText("§a§l(!)§a " +
                        "You have §e" + OverflowAPI.DF.format(cnt) + "§a items in your Overflow Backpack! (§e/of§a)")));
                comp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{
                        new TextComponent("§6§lOverflow Backpack\n§6\n§6§l§m---§e Click to open §6§l§m---")}));
                comp.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/of"));
                // The message is sent a further 45 ticks later.
                Bukkit.getScheduler().runTaskLaterAsynchronously(this, () -> plr.sendMessage(comp), 45);
            }
        }, false), 20*5);
    }

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        // Only the first pending entry for this player is written, and that happens before the
        // cache entry is dropped.
        OverflowAPI.toSave.stream().filter(playerData -> playerData.getUuid().equals(event.getPlayer().getUniqueId())).findFirst().ifPresent(playerData -> {
            OverflowAPI.toSave.remove(playerData);
            playerData.save();
        });
        OverflowAPI.clearCache(event.getPlayer().getUniqueId());
    }

    @Override
    public void onDisable() {
        // Writes every pending entry and then closes the database.
        OverflowAPI.toSave.forEach(PlayerData::save);
        mySQL.close();
    }

    public MySQLDatabase getMySQL() {
        return mySQL;
    }

    public static OverflowBackpack getInstance() {
        return instance;
    }
}
