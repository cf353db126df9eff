// Stand-in for Bukkit's Bukkit: static shortcuts to the one running Server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server s) {
		if (server != null) throw new UnsupportedOperationException("Server already set");
		server = s;
	}

	public static Server getServer() { return server; }
	/**
	 * Unlike Bukkit, which returns the running server's own logger, this stub never asks the
	 * server and returns a JDK logger named Server.
	 */
	public static Logger getLogger() { return Logger.getLogger("Server"); }
	public static String getName() { return server.getName(); }
	public static String getVersion() { return server.getVersion(); }
	public static boolean getOnlineMode() { return server.getOnlineMode(); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }

	public static Inventory createInventory(InventoryHolder holder, int size) {
		return server.createInventory(holder, size);
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return server.createInventory(holder, size, title);
	}
}
