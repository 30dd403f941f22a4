// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.ObjectOutputStream;

/** Carries an ItemStack, which is Serializable here. */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream output) throws IOException {
        super(output);
    }
}
