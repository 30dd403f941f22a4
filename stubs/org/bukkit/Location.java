// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit;

public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
