// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
