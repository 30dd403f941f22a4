// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
    private final Item drop;
    private final boolean cancelled;

    public PlayerDropItemEvent(Player player, Item drop, boolean cancelled) {
        super(player);
        this.drop = drop;
        this.cancelled = cancelled;
    }

    public Item getItemDrop() {
        return drop;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
