package me.lantelin.retribution.bukkit.listeners;

import me.lantelin.retribution.bukkit.Retribution;
import me.lantelin.retribution.bukkit.menus.HistoryUI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClickListener implements Listener {

	private HistoryUI ui;

	public InventoryClickListener(Retribution retribution) {
		// HistoryUI registers itself as a listener when built, so one serves every click.
		this.ui = new HistoryUI(retribution);
		Bukkit.getPluginManager().registerEvents(this, retribution);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Clicks in other inventories pass through untouched.
		if (e.getInventory().equals(HistoryUI.inv)) {
			// Cancel before the checks below, so no click moves items in the history menu.
			e.setCancelled(true);
			// Empty slots and the player's own inventory below the menu hold no buttons.
			if (e.getCurrentItem() == null || e.getClickedInventory() != HistoryUI.inv)
				return;
			ui.clicked((Player) e.getWhoClicked(), e.getSlot(), e.getCurrentItem());
		}
	}
}
