// Stand-in for Bukkit's Server: what plug-ins, bStats and XSeries ask of the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getName();
	String getVersion();
	boolean getOnlineMode();
	Collection<? extends Player> getOnlinePlayers();
	OfflinePlayer getOfflinePlayer(String name);
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	Inventory createInventory(InventoryHolder holder, int size);
	Inventory createInventory(InventoryHolder holder, int size, String title);
}
