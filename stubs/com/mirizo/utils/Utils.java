// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo.utils;

import net.md_5.bungee.api.ChatColor;

public class Utils {
    /** & colour codes into § ones. */
    public static String colour(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
