/*
 * Turns '&' colour codes into Minecraft chat colours, for single strings and for lists of lines.
 */
package me.lantelin.retribution.bukkit.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class Utils {

    public static String colourise(String text){
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Returns a new list, leaving the input as it was; an empty input gives an empty list.
     */
    public static List<String> colouriseList(List<String> list){
        List<String> updated = new ArrayList<>();
        for(String listed : list){
            updated.add(ChatColor.translateAlternateColorCodes('&', listed));
        }
        return updated;
    }

}
