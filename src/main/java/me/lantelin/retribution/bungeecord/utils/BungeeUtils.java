/*
 * Turns '&' colour codes in chat text into Minecraft's format codes, for one string or a list.
 */
package me.lantelin.retribution.bungeecord.utils;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

public class BungeeUtils {

    public static String colourise(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Returns a new list in the same order; the input list is left unchanged.
     */
    public static List<String> colouriseList(List<String> list) {

        List<String> updated = new ArrayList<>();

        for (String listed : list) {
            updated.add(ChatColor.translateAlternateColorCodes('&', listed));
        }

        return updated;
    }

}
