// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_USE, ITEM_FIRECHARGE_USE, ENTITY_GENERIC_BURN
}
