// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
