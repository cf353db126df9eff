// Stand-in for Bukkit's InventoryClickEvent: a player clicked a slot of their open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int slot) {
		super(view);
		this.slot = slot;
	}

	public int getSlot() { return slot; }
	public Player getWhoClicked() { return view.getPlayer(); }

	// Only the top inventory is modelled: a slot outside it belongs to no known inventory.
	public Inventory getClickedInventory() {
		Inventory top = view.getTopInventory();
		return slot >= 0 && slot < top.getSize() ? top : null;
	}

	public ItemStack getCurrentItem() {
		Inventory clicked = getClickedInventory();
		return clicked == null ? null : clicked.getItem(slot);
	}

	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
