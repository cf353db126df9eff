// Stand-in for Bukkit's Material: AIR and the item types the plug-in's menus use.
package org.bukkit;

public enum Material {
	AIR, STONE, BARRIER, PLAYER_HEAD, HOPPER, NAME_TAG, ARROW, BLACK_STAINED_GLASS_PANE,
	WHITE_WOOL, ORANGE_WOOL, LIGHT_BLUE_WOOL, YELLOW_WOOL, LIME_WOOL, GRAY_WOOL, CYAN_WOOL, PURPLE_WOOL, RED_WOOL, BLACK_WOOL;

	// The constant of that name, or null when there is none.
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) return m;
		}
		return null;
	}
}
