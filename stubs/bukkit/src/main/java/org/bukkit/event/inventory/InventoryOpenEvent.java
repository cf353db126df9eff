// Stand-in for Bukkit's InventoryOpenEvent: a player has opened an inventory (a menu).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public class InventoryOpenEvent extends InventoryEvent {
	public InventoryOpenEvent(InventoryView view) {
		super(view);
	}

	public Player getPlayer() { return view.getPlayer(); }
}
