// Stand-in for Bukkit's InventoryView: the inventory a player has on screen, with its title.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
	private final Player player;
	private final Inventory top;

	public InventoryView(Player player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	public Player getPlayer() { return player; }
	public Inventory getTopInventory() { return top; }
	public String getTitle() { return top.getTitle(); }
}
