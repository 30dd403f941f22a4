// Stand-in for the Minecraft server (Bukkit/Paper), which no reachable registry serves: it enables the
// OPCore stand-in and the plug-in named in plugin.yml, ticks 20 times a second and reads console lines.
package org.bukkit;

import com.mirizo.OPCore;

import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /** Commands by name and alias. */
    public final Map<String, Command> commands = new HashMap<>();
    /** Every line printed, what players get included. */
    public final List<String> output = new ArrayList<>();
    final Map<UUID, Player> players = new HashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static Server start() throws ReflectiveOperationException {
        Server server = Bukkit.server = new Server();
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, options) -> {
            Command command = new Command();
            server.commands.put(name, command);
            options.getOrDefault("aliases", List.of()).forEach(alias -> server.commands.put(alias, command));
        });
        server.enable(new OPCore(), "OPCore");
        server.enable((JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance(),
                (String) description.get("name"));
        return server;
    }

    private void enable(JavaPlugin plugin, String name) {
        plugins.add(0, plugin);
        plugin.enable(name);
    }

    public Command getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Matches only the exact, case-sensitive name; Bukkit's getPlayer also finds an online player
     * by a case-insensitive name prefix.
     */
    public Player getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public void print(String line) {
        output.add(line);
        OUT.println(line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Runs one console line; false after stop. */
    public boolean console(String line) {
        String[] words = line.trim().split(" ");
        Player player = words.length < 2 ? null : getPlayer(words[1]);
        switch (words[0]) {
            case "join" -> {
                player = new Player(words[1], words.length > 2 ? words[2] : "world");
                players.put(player.getUniqueId(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getUniqueId());
            }
            case "chat" -> player.chat(line.trim().split(" ", 3)[2]);
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
            case "drop" -> pluginManager.callEvent(new PlayerDropItemEvent(player, new Item(new ItemStack(Material.valueOf(words[2]),
                    Integer.parseInt(words[3]))), words.length > 4 && words[4].equals("cancelled")));
            case "click" -> pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(),
                    Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right")));
            case "look" -> look(player.getOpenInventory());
            case "stop" -> {
                plugins.forEach(JavaPlugin::onDisable);
                return false;
            }
            default -> print("Console: join, quit, chat, give, drop, click, look, stop");
        }
        return true;
    }

    private void look(Inventory inventory) {
        print(ChatColor.stripColor(inventory.getTitle()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder(slot + ": " + item.getAmount() + " x "
                    + (meta.hasDisplayName() ? meta.getDisplayName() : item.getI18NDisplayName()));
            if (meta.hasLore()) meta.getLore().forEach(lore -> line.append(" | ").append(lore));
            print(ChatColor.stripColor(line.toString()));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick(1);
                next += 50;
                continue;
            }
            try {
                if (!server.console(line)) break;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }
}
