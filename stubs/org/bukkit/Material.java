// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit;

public enum Material {
    /**
     * Only these fifteen constants exist here; Bukkit's enum has far more.
     */
    AIR, ARROW, BARRIER, CHEST, DIAMOND, HOPPER, LAVA_BUCKET(1), STONE, DIRT, COAL, IRON_INGOT, GOLD_INGOT, EMERALD,
    ENDER_PEARL(16), DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public NamespacedKey getKey() {
        return new NamespacedKey(name().toLowerCase());
    }
}
