// Stand-in for Bukkit's Sound: the sound names the plug-in's config uses.
package org.bukkit;

public enum Sound {
	BLOCK_CHEST_OPEN, UI_BUTTON_CLICK
}
