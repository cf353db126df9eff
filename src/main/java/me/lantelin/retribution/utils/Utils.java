/*
 * Converts '&'-prefixed colour codes into Bukkit chat formatting, either for one string or for
 * each string of a list.
 */
package me.lantelin.retribution.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class Utils {
    public static String colourise(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static List<String> colouriseList(List<String> list) {
        // Results go into a new list in the same order, so the caller's list is not modified.
        final List<String> updated = new ArrayList<>();

        for (String listed : list) {
            updated.add(ChatColor.translateAlternateColorCodes('&', listed));
        }

        return updated;
    }
}
