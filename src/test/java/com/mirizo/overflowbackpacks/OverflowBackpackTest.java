/*
 * Starts the test server once and drives it with console lines such as join, give, drop, chat,
 * click, quit and stop. Each test then checks the server's recorded output, a player's inventory,
 * the plugin's PlayerData reached through OverflowAPI, and the plugin's table read over a separate
 * MySQLDatabase connection. Each test instance gets a fresh player name, and output is cleared
 * before each test, so tests on the shared server do not see each other's players or lines. Most
 * assertions follow server.tick calls so the plugin's pending work has run. The test that sends
 * stop is ordered last.
 */
package com.mirizo.overflowbackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.MySQLDatabase;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Drives the server stand-in as its console does; "$" in a console line is this test's player. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OverflowBackpackTest {
    /**
     * Started once in start and never restarted, so players and plugin state from earlier tests
     * stay on it.
     */
    static Server server;
    static MySQLDatabase db;
    /**
     * JUnit makes a new instance for each test, so each test gets its own base-36 name from
     * nanoTime; a suffix such as "$m" names a second player.
     */
    final String name = "P" + Long.toString(System.nanoTime(), 36);

    @BeforeAll
    static void start() throws Exception {
        server = Server.start();
        server.tick(1);
        db = new MySQLDatabase(OverflowBackpack.getInstance().getConfig().getConfigurationSection("mySQL"));
    }

    @BeforeEach
    void clearOutput() {
        // output keeps every line printed since the last clear, so without this a test could match
        // lines written by an earlier test.
        server.output.clear();
    }

    void run(String... lines) {
        // Replaces every $, so "$d" becomes the test's name plus d.
        for (String line : lines) server.console(line.replace("$", name));
    }

    String out() {
        return String.join("\n", server.output);
    }

    String look() {
        // Clearing first makes the result hold only the look listing, but it also drops earlier
        // lines, so tests read out() before calling look.
        server.output.clear();
        run("look $");
        return out();
    }

    Player player() {
        return server.getPlayer(name);
    }

    PlayerData data(String playerName) {
        PlayerData[] data = new PlayerData[1];
        // The one-element array lets the callback store the data, and the 45 ticks give it time to
        // run; if it has not run by then, null is returned.
        OverflowAPI.withPlayer(server.getPlayer(playerName).getUniqueId(), pd -> data[0] = pd, false);
        server.tick(45);
        return data[0];
    }

    PlayerData data() {
        return data(name);
    }

    String row(UUID uuid) {
        String[] value = new String[1];
        // rs.next() is false when no row matches, which gives null.
        db.query("SELECT `value` FROM `" + db.table + "` WHERE `uuid` = ?", rs -> value[0] = rs.next() ? rs.getString(1) : null, uuid);
        return value[0];
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void enableRegistersAndDisableSaves() {
        assertTrue(new File("plugins/OverflowBackpacks/config.yml").exists());
        assertSame(server.getPluginCommand("overflow"), server.getPluginCommand("of"));
        boolean[] table = new boolean[1];
        db.query("SHOW TABLES LIKE ?", rs -> table[0] = rs.next(), db.table);
        assertTrue(table[0]);
        run("join $");
        PlayerData data = data();
        data.add(new ItemStack(Material.COAL, 3));
        OverflowAPI.toSave.add(data);
        run("stop");
        assertTrue(row(data.getUuid()).contains(":3}"));
    }

    @Test
    void addSplitsStacksAndOverflowsUnlessFiltered() {
        // 2240 stone is 35 stacks of 64, which leaves only slot 35 free.
        run("join $", "give $ STONE 2240", "join $m mining_world");
        // 200 = 3×64 + 8: slot 35 ends at 64, the backpack later counts 136, and the 8x message
        // matches the last part.
        OverflowAPI.add(player(), new ItemStack(Material.DIAMOND, 200));
        OverflowAPI.add(server.getPlayer(name + "m"), new ItemStack(Material.DIAMOND, 5));
        server.tick(45);
        assertEquals(64, player().getInventory().getItem(35).getAmount());
        assertTrue(out().contains(name + " [action bar] Added 8x Diamond to your Overflow Backpack! (/of)"));
        assertTrue(out().contains(name + "m [action bar] Added 5x Diamond"));
        // In mining_world the diamonds skip the empty inventory, and all 5 go to the backpack.
        assertNull(server.getPlayer(name + "m").getInventory().getItem(0));
        assertEquals(5, data(name + "m").countItems());

        data().getMessagesDisabled().add("EMERALD");
        OverflowAPI.add(player(), new ItemStack(Material.EMERALD, 5));
        server.tick(2);
        assertFalse(out().contains("Emerald"));
        // A filtered material sends no message but is still stored: 136 diamonds plus 5 emeralds
        // make 141.
        assertEquals(141, data().countItems());
    }

    @Test
    void cancelledDropStoresWhatExceedsFreeSpace() {
        // 2200 stone fills 34 slots and puts 24 in slot 34, which leaves 40 + 64 = 104 free. The
        // cancelled 110 drop stores 110 − 104 = 6, and the uncancelled drop stores nothing. The
        // full player in dungeons stores nothing from its cancelled drop.
        run("join $", "give $ STONE 2200", "drop $ STONE 110 cancelled", "drop $ STONE 150",
                "join $d dungeons", "give $d STONE 2304", "drop $d STONE 5 cancelled");
        server.tick(45);
        assertEquals(6, data().countItems());
        assertEquals(0, data(name + "d").countItems());
    }

    @Test
    void joinRemindsOfStoredItems() {
        // Only the first player is in mining_world, so its 1500 coal goes to the backpack and the
        // second player's backpack stays empty.
        run("join $ mining_world", "join $e");
        OverflowAPI.add(player(), new ItemStack(Material.COAL, 1500));
        server.tick(45);
        run("quit $", "join $");
        server.tick(200);
        assertTrue(out().contains(name + " <- (!) You have 1,500 items in your Overflow Backpack! (/of)"));
        assertFalse(out().contains(name + "e <- "));
    }

    @Test
    void menuShowsItemsFortyFiveAPage() {
        run("join $ mining_world");
        // Distinct names keep the 46 items from merging, so 45 fill the first page and one spills
        // onto page two.
        for (int i = 0; i < 46; i++) OverflowAPI.add(player(), OverflowAPI.makeItem(Material.DIRT, 2, 0, "Dirt " + i));
        server.tick(45);
        run("chat $ /of");
        String page = look();
        // Slots 0 to 44 hold items, slot 45 stays empty, and slot 51 holds the next-page button.
        assertTrue(page.contains("\n44: 2 x 2x Dirt ") && !page.contains("\n45: "), page);
        assertTrue(page.contains("\n51: 1 x Next Page -->"));
        run("click $ 51");
        page = look();
        assertTrue(page.contains("\n0: 2 x 2x Dirt ") && !page.contains("\n1: "), page);
        assertTrue(page.contains("\n47: 1 x <-- Previous Page"));
    }

    @Test
    void claimAllHandsOutWhatFits() {
        run("join $");
        PlayerData data = data();
        run("chat $ /of", "click $ 49");
        assertTrue(out().contains(name + " <- BACKPACKS » Your Overflow Backpack is empty"));
        run("give $ STONE 2240");
        data.add(new ItemStack(Material.DIAMOND, 100));
        // Only slot 35 is free, so 64 of the 100 diamonds are handed out and 36 stay stored.
        run("click $ 49");
        server.tick(1);
        assertTrue(out().contains(name + " <- You claimed 64x Diamond"));
        assertEquals(36, data.countItems());
        run("click $ 49");
        assertTrue(out().contains(name + " <- BACKPACKS » Insufficient inventory space for any items"));
    }

    @Test
    void claimOnePutsBackWhatDoesNotFit() {
        run("join $", "give $ STONE 2240");
        PlayerData data = data();
        data.add(new ItemStack(Material.DIAMOND, 100));
        // Slot 0 claims the first stored stack: 64 fit in the one free slot and the other 36 are
        // put back.
        run("chat $ /of", "click $ 0");
        server.tick(1);
        assertTrue(out().contains(name + " <- You claimed 64x Diamond"));
        assertEquals(36, data.countItems());
        run("click $ 0");
        assertTrue(out().contains(name + " <- BACKPACKS » Insufficient inventory space for this item"));
    }

    @Test
    void deleteModeDeletesWithoutHandingOut() {
        run("join $");
        PlayerData data = data();
        data.add(new ItemStack(Material.DIAMOND, 5));
        run("chat $ /of", "click $ 47");
        assertTrue(look().contains("Delete Mode Enabled"));
        run("click $ 0");
        assertTrue(out().contains(name + " [sound] BLOCK_ANVIL_USE"));
        assertTrue(out().contains(name + " <- BACKPACKS » You deleted this item!"));
        assertEquals(0, data.countItems());
        assertNull(player().getInventory().getItem(0));
        run("click $ 47");
        assertTrue(look().contains("Delete Mode Disabled"));
    }

    @Test
    void rightClickTogglesFilter() {
        run("join $");
        PlayerData data = data();
        data.add(new ItemStack(Material.DIAMOND, 5));
        // This entry is not a material name; after the right click the list holds only DIAMOND, so
        // the toggle drops it.
        data.getMessagesDisabled().add("NOT_A_MATERIAL");
        run("chat $ /of", "click $ 0 right");
        assertEquals(List.of("DIAMOND"), data.getMessagesDisabled());
        assertTrue(out().contains(name + " <- BACKPACKS » You will no longer receive messages from Diamond!"));
        run("click $ 0 right");
        assertTrue(data.getMessagesDisabled().isEmpty());
        assertTrue(out().contains(name + " <- BACKPACKS » You will now receive messages from Diamond!"));
    }

    @Test
    void filteredMenuRemovesFromFilterAndGoesBack() {
        run("join $");
        data().getMessagesDisabled().add("DIAMOND");
        // With a single page, slot 51 opens the filtered items menu instead of a next page.
        run("chat $ /of", "click $ 51");
        assertTrue(look().contains("Server » Filtered Items\n0: 1 x Diamond"));
        run("click $ 0");
        assertTrue(out().contains(name + " <- BACKPACKS » You will now receive messages from Diamond!"));
        assertFalse(look().contains("\n0: "));
        run("click $ 49");
        assertTrue(look().startsWith("Server » Overflow Backpack"));
    }

    @Test
    void sellAllShownOnlyWithSellofCommand() {
        run("join $");
        data();
        run("chat $ /of");
        assertTrue(look().contains("\n47: 1 x Toggle Delete Mode"));
        List<CommandSender> sellers = new ArrayList<>();
        Command sellof = new Command();
        sellof.setExecutor((sender, command, label, args) -> sellers.add(sender));
        // While sellof is registered, slot 47 shows Sell All instead of the delete toggle; the
        // finally block removes the command so later tests get the toggle again.
        server.commands.put("sellof", sellof);
        try {
            run("chat $ /of");
            assertTrue(look().contains("\n47: 1 x Sell All Items"));
            run("click $ 47");
            assertEquals(List.of(player()), sellers);
            assertTrue(look().startsWith(name + "'s inventory"));
        } finally {
            server.commands.remove("sellof");
        }
    }

    @Test
    void dataIsInsertedSavedAndReadBack() {
        run("join $");
        PlayerData data = data();
        UUID uuid = data.getUuid();
        assertTrue(row(uuid).contains("\"items\":{}"));
        data.add(new ItemStack(Material.EMERALD, 5));
        OverflowAPI.toSave.add(data);
        // The row shows 5 only after these ticks, while the quit below writes 7 without any ticks.
        server.tick(6000);
        assertTrue(row(uuid).contains(":5}"));
        data.add(new ItemStack(Material.EMERALD, 2));
        OverflowAPI.toSave.add(data);
        run("quit $");
        assertTrue(row(uuid).contains(":7}"));
        run("join $");
        PlayerData loaded = data();
        assertNotSame(data, loaded);
        assertEquals(7, loaded.countItems());
    }

    @Test
    void itemHelpersRoundTrip() {
        ItemStack sword = OverflowAPI.makeItem(Material.DIAMOND_SWORD, 1, 5, "§bBlade", "§7Sharp");
        assertTrue(OverflowAPI.deserialize(OverflowAPI.serialize(sword)).isSimilar(sword));
        assertTrue(OverflowAPI.stringToItemStack(OverflowAPI.itemToString(sword)).isSimilar(sword));
        assertNull(OverflowAPI.deserialize("i: [broken"));
        assertNull(OverflowAPI.itemToString(new ItemStack(Material.AIR, 1)));
        assertEquals("§bBlade", OverflowAPI.itemName(sword));
        assertEquals("Diamond Sword", OverflowAPI.itemName(new ItemStack(Material.DIAMOND_SWORD, 1)));
        assertEquals("§cNothing", OverflowAPI.itemName(null));
    }
}
