// Stand-in for Bukkit's Player: an online player who gets messages, sounds and menus.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends Entity, CommandSender, OfflinePlayer {
	void playSound(Location location, Sound sound, float volume, float pitch);
	InventoryView openInventory(Inventory inventory);
	void closeInventory();
	boolean performCommand(String command);
}
