// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** Carries an ItemStack, which is Serializable here. */
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream input) throws IOException {
        super(input);
    }
}
