// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.event;

/** Handlers run in this order: MONITOR last. */
public enum EventPriority {
    NORMAL, MONITOR
}
