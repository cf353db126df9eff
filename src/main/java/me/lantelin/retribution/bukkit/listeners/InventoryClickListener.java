package me.lantelin.retribution.bukkit.listeners;

import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.menus.HistoryUI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClickListener implements Listener {

	public InventoryClickListener(Retribution retribution) {
		Bukkit.getPluginManager().registerEvents(this, retribution);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Clicks in other inventories pass through untouched. Each history menu holds its own
		// inventory.
		if (e.getInventory().getHolder() instanceof HistoryUI) {
			// Cancel before the checks below, so no click moves items in the history menu.
			e.setCancelled(true);
			// Empty slots and the player's own inventory below the menu hold no buttons.
			if (e.getCurrentItem() == null || e.getClickedInventory() != e.getInventory())
				return;
			((HistoryUI) e.getInventory().getHolder()).clicked((Player) e.getWhoClicked(), e.getSlot(), e.getCurrentItem());
		}
	}
}
