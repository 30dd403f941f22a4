// Stand-in for the Minecraft server's NBT compound, which no reachable registry serves.
package net.minecraft.nbt;

public class NBTTagCompound {
    @Override
    public String toString() {
        return "{}";
    }
}
