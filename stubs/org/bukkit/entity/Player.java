// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

/** A player typed in at the console; what the player gets is printed. */
public class Player implements CommandSender, InventoryHolder {
    private final String name;
    private final UUID uuid;
    private final World world;
    private final PlayerInventory inventory;
    private Inventory openInventory;

    public Player(String name, String world) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = new World(world);
        this.inventory = new PlayerInventory(this);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The inventory the player has open, else the player's own. */
    public Inventory getOpenInventory() {
        return openInventory == null ? inventory : openInventory;
    }

    /**
     * Only stores the inventory here; Bukkit also fires InventoryOpenEvent.
     */
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    /**
     * Only forgets the open inventory here; Bukkit also fires InventoryCloseEvent.
     */
    public void closeInventory() {
        openInventory = null;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name + " <- " + ChatColor.stripColor(message));
    }

    public void sendMessage(BaseComponent... message) {
        sendMessage(BaseComponent.toLegacyText(message));
    }

    public void sendActionBar(BaseComponent... message) {
        Bukkit.getServer().print(name + " [action bar] " + ChatColor.stripColor(BaseComponent.toLegacyText(message)));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(name + " [sound] " + sound);
    }

    /** A line starting with / runs the command of that name or alias. */
    public void chat(String message) {
        // A line without a leading slash is dropped here; Bukkit sends it as chat.
        if (!message.startsWith("/")) return;
        String[] words = message.substring(1).split(" ");
        Command command = Bukkit.getServer().getPluginCommand(words[0]);
        if (command == null) sendMessage("Unknown command.");
        else command.execute(this, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Always false here, whereas Bukkit answers from the player's permissions and operator status.
     */
    public boolean hasPermission(String permission) {
        return false;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }
}
