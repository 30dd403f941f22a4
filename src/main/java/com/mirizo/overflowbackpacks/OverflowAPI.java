/*
 * Moves items that don't fit in a player's inventory into that player's overflow backpack, and
 * holds the shared helpers that other classes use for this. Each player's data is loaded from the
 * MySQL table into a cache that expires entries 30 minutes after their last access. All reads and
 * changes go through withPlayer. That method runs the callback at once if the data is cached, or
 * loads it off the main thread and runs the callback on the main thread 40 ticks later. Changed
 * data is put into toSave, and OverflowBackpack writes that set out later. The class also builds
 * chat components for the messages and converts items to and from YAML and Base64 strings.
 */
package com.mirizo.overflowbackpacks;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.nbt.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class OverflowAPI {
	public static final String PREFIX = "§c§lBACKPACKS§8 » §7";
	public static final Gson gson = new Gson();
    /**
     * Groups digits by thousands with no decimals, so 1234567 is formatted as "1,234,567".
     */
    public static DecimalFormat DF = new DecimalFormat("###,###,###,###,##0");

    /**
     * Player data waiting to be written, held in a concurrent set so the async save timer and
     * main-thread callbacks can add and remove entries at the same time.
     */
    public static Set<PlayerData> toSave = ConcurrentHashMap.newKeySet();

    private static LoadingCache<UUID, PlayerData> playerData = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.MINUTES).build(new CacheLoader<UUID, PlayerData>() {
		@Override
		public PlayerData load(@SuppressWarnings("NullableProblems") final UUID uuid) {
			// A one-element array is used because the query callback lambda cannot assign to a
			// local variable.
			PlayerData[] out = new PlayerData[1];
			OverflowBackpack.getInstance().getMySQL().query("SELECT `value` FROM `" + OverflowBackpack.getInstance().getMySQL().table +  "` WHERE `uuid` = ? LIMIT 1",
					rs -> out[0] = rs.next() ? gson.fromJson(rs.getString(1), PlayerData.class) : new PlayerData(uuid), uuid);
			return out[0];
		}
    });

	public static void add(Player player, ItemStack item) {
		String wn = player.getWorld().getName();
		// Items picked up in these worlds, or in any world whose name contains "nether_realm",
		// skip the inventory and go straight to the backpack.
		if (wn.equals("dungeons") || wn.equals("mining_world") || wn.equals("chunk_defense") || wn.equals("prison_fights") ||
				wn.equals("skyblock_fights") || wn.contains("nether_realm")) {
			addItemsDirectly(player, item);
			return;
		}
		List<ItemStack> items = new ArrayList<>();
		// For example, 150 items with a max stack size of 64 become stacks of 64, 64 and 22.
		while (item.getAmount() > item.getMaxStackSize()) { // Splits amounts above the max stack size into separate stacks.
			ItemStack clone = item.clone();
			clone.setAmount(item.getMaxStackSize());
			item.setAmount(item.getAmount() - item.getMaxStackSize());
			items.add(clone);
		}
		items.add(item);

		// addItem returns the stacks that could not be placed, keyed by the index of the stack
		// that was passed in.
		HashMap<Integer, ItemStack> leftOver = player.getInventory().addItem(items.toArray(new ItemStack[0]));
		if (!leftOver.isEmpty()) {
			OverflowAPI.withPlayer(player.getUniqueId(), playerData -> {
				for (ItemStack is : leftOver.values()) {
					if (is == null || is.getType() == Material.AIR) continue;
					playerData.add(is);
					// Messages are turned off per material name, and the check uses the type of
					// the item that was passed in.
					if (!playerData.getMessagesDisabled().contains(item.getType().name())) msgAdded(player, is);
				}
			}, true);
		}
	}

	public static void addItemsDirectly(Player player, ItemStack item) {
		// The amount is read now because the callback may run 40 ticks later.
		int amount = item.getAmount();
		OverflowAPI.withPlayer(player.getUniqueId(), playerData -> playerData.add(item, amount), true);
		msgAdded(player, item);
	}

	/**
	 * Counts how many more of the item the 36 storage and hotbar slots can hold. For example, with
	 * a max stack of 64, one empty slot plus one similar stack of 60 gives 64 + 4 = 68. Stacks
	 * that are not similar add nothing.
	 */
	public static int countItemSpace(Player plr, ItemStack item) {
		int count = 0;
		int ss = item.getMaxStackSize();
		PlayerInventory inv = plr.getInventory();
		for (int i = 0; i < 36; i++) {
			ItemStack is = inv.getItem(i);
			if (is == null || is.getType() == Material.AIR) count += ss;
			else if (is.isSimilar(item)) count += ss - is.getAmount();
		}
		return count;
	}

	private static TextComponent getItemComponent(ItemStack is) {
		TextComponent mid = new TextComponent("");
		// The formatted amount goes into the text before the amount is set to 1 below, so the text
		// shows the real count. The stack that was passed in is still changed.
		mid.setExtra(Arrays.asList(TextComponent.fromLegacyText("§6§l" + DF.format(is.getAmount()) + "x§e " + itemName(is))));
		NBTTagCompound nbt = new NBTTagCompound();
		is.setAmount(1);
		mid.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_ITEM, new BaseComponent[]{new TextComponent(nbt.toString())}));
		return mid;
	}

	public static String itemName(ItemStack is) {
		// Uses the item's custom display name if it has one, otherwise the localized name; a null
		// item gives "§cNothing".
		return is == null ? "§cNothing" : is.hasItemMeta() ? is.getItemMeta().hasDisplayName() ? is.getItemMeta().getDisplayName() : is.getI18NDisplayName() : is.getI18NDisplayName();
	}

	public static String serialize(final ItemStack itemStack) {
		YamlConfiguration config = new YamlConfiguration();
		// Stored under the key "i", which deserialize reads back.
		config.set("i", itemStack);
		return config.saveToString();
	}

	public static ItemStack deserialize(final String string) {
		final YamlConfiguration config = new YamlConfiguration();
		try {
			config.loadFromString(string);
		} catch (final IllegalArgumentException | InvalidConfigurationException e) {
			e.printStackTrace();
			// Text that cannot be parsed gives null after the stack trace is printed.
			return null;
		}
		return config.getItemStack("i", null);
	}

    public static String itemToString(ItemStack is) {
		try {
			// Null or air items give null; an exception while writing gives an empty string.
			if (is != null && is.getType() != Material.AIR) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
				dataOutput.writeObject(is);
				dataOutput.close();
				return Base64Coder.encodeLines(outputStream.toByteArray());
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }

    public static ItemStack makeItem(Material type, int amount, int durability, String name, String... lore) {
		ItemStack is = new ItemStack(type, amount, (short)durability);
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Lists.newArrayList(lore));
		is.setItemMeta(meta);
		return is;
    }

    public static void msgAdded(Player player, ItemStack is) {
    	// The action-bar message is sent from an async task.
    	Bukkit.getScheduler().runTaskAsynchronously(OverflowBackpack.getInstance(), () -> {
    		player.sendActionBar(new ComponentBuilder("").retain(ComponentBuilder.FormatRetention.NONE)
    			.append(TextComponent.fromLegacyText("§eAdded "))
    			.append(getItemComponent(is))
    			.append(new TextComponent(""))
    			.append(TextComponent.fromLegacyText("§e to your Overflow Backpack! §7(§c/of§7)"))
    			.create());
    	});
    }
    public static void msgClaimed(Player player, ItemStack is) {
    	Bukkit.getScheduler().runTaskAsynchronously(OverflowBackpack.getInstance(), () -> {
    		player.sendMessage(new ComponentBuilder("").retain(ComponentBuilder.FormatRetention.NONE)
                .append(TextComponent.fromLegacyText("§7You claimed "))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{
                        new TextComponent("§6§lOverflow Backpack\n§6\n§6§l§m---§e Click to open §6§l§m---")}))
                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/of"))
                .append(getItemComponent(is)).create());
    	});
    }

	/**
	 * Reverses itemToString; null input, decode errors or an unknown class all give null.
	 */
	public static ItemStack stringToItemStack(final String str) {
		if (str == null) return null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(str));
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
			ItemStack item = (ItemStack) dataInput.readObject();
			dataInput.close();
			return item;
		} catch (ClassNotFoundException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clearCache(UUID uuid) {
    	playerData.invalidate(uuid);
	}

	/**
	 * The save flag puts the data into toSave after the callback so that it gets written later.
	 * Cached data is handled at once on the calling thread.
	 */
	public static void withPlayer(UUID uuid, Consumer<PlayerData> con, boolean save) {
    	PlayerData pd = playerData.getIfPresent(uuid);
    	if (pd != null) {
    		con.accept(pd);
    		if (save) OverflowAPI.toSave.add(pd);
    		return;
		}
		// On a cache miss, the data is loaded off the main thread after 40 ticks (about two
		// seconds at 20 ticks per second), and then the callback is run back on the main thread.
		Bukkit.getScheduler().runTaskLaterAsynchronously(OverflowBackpack.getInstance(), () -> {
			try {
				final PlayerData pd2 = playerData.get(uuid);
				if (pd2 != null) {
					Bukkit.getScheduler().runTask(OverflowBackpack.getInstance(), () -> {
						con.accept(pd2);
						if (save) OverflowAPI.toSave.add(pd2);
						final Player player = Bukkit.getPlayer(uuid);
						// The entry is dropped again if the player is no longer online, so lookups
						// for offline players do not stay in the cache.
						if (player == null || !player.isOnline()) OverflowAPI.clearCache(uuid);
					});
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}, 40);
	}
}
