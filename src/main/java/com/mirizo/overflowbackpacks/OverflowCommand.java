/*
 * Opens the inventory of a new OverflowMenu built for a player who runs the command; console and
 * other senders get nothing.
 */
package com.mirizo.overflowbackpacks;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OverflowCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            player.openInventory(new OverflowMenu(player).getInventory());
        }
        // Returning true stops Bukkit from sending the usage text, even to non-players.
        return true;
    }
}
