/*
 * Bukkit plugin entry point: onEnable stores the plugin in a static field, starts bStats metrics,
 * writes the default config if none exists, logs a banner, registers /retribution, registers the
 * history listeners and /punishments only when AdvancedBan is loaded, and then runs the config
 * migration. The order matters because ConfigManager reads the config through the static field, so
 * that field must be set and the file must exist before any ConfigManager is built.
 */
package me.lantelin.retribution.bukkit;

import java.util.logging.Level;

import me.lantelin.retribution.bukkit.commands.PunishmentCommand;
import me.lantelin.retribution.bukkit.commands.RetributionCommand;
import me.lantelin.retribution.bukkit.listeners.CommandPreprocessListener;
import me.lantelin.retribution.bukkit.listeners.InventoryClickListener;
import me.lantelin.retribution.bukkit.managers.ConfigManager;
import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Retribution extends JavaPlugin {
	
	public static Retribution instance;

	// On plugin start up
	@Override
	public void onEnable() {
		// This must come first, because every ConfigManager built later reads the config through
		// this field, including the one at the end of this method.
		instance = this;
		
		// Load the default metrics
		loadMetrics();
		
		// Save the default config
		saveDefaultConfig();
		
		// Logging
		getLogger().info(ChatColor.GREEN + "-----------------------------------");
		getLogger().info(ChatColor.GREEN + "Retribution: Loaded");
		getLogger().info(ChatColor.GREEN + " - Author: " + getAuthors());
		getLogger().info(ChatColor.GREEN + " - Version: " + getDescription().getVersion());
		getLogger().info(ChatColor.GREEN + "-----------------------------------");

		// Register commands and listeners
		new RetributionCommand(this);
		loadAdvancedBanSupport();

		// Check config
		new ConfigManager().updateConfig();
		
	}

	// Join the plugin authors into a single string
	public String getAuthors () {
		StringBuilder stringBuilder = new StringBuilder();
		for (String author : this.getDescription().getAuthors()) {
			// The separator depends on the author count: with two or more authors, ", " follows
			// every name, the last one included, so ["A", "B"] yields "A, B, ", while a single
			// author yields just "A".
			if (this.getDescription().getAuthors().size() > 1) {
				stringBuilder.append(author).append(", ");
			} else {
				stringBuilder.append(author);
			}
		}
		return stringBuilder.toString();
	}
	
	// Load the default metrics
	private void loadMetrics() {
		int pluginId = 12247;
		new Metrics(this, pluginId);
	}

	// Load advancedban support
	public void loadAdvancedBanSupport() {
		// getPlugin returns null when no plugin of that name is loaded, so without AdvancedBan
		// only /retribution is registered and the plugin still enables.
		if (Bukkit.getPluginManager().getPlugin("AdvancedBan") != null) {
			new InventoryClickListener(this);
			new CommandPreprocessListener(this);
			new PunishmentCommand(this);
		} else {
			getLogger().log(Level.WARNING, "AdvancedBan is not installed... This addon may not work as intended.");
		}
	}
	
	// On plugin shut down
	@Override
	public void onDisable() {
		getLogger().info(ChatColor.RED + "-----------------------------------");
		getLogger().info(ChatColor.RED + "Retribution: Unloaded");
		getLogger().info(ChatColor.RED + " - Author: " + getAuthors());
		getLogger().info(ChatColor.RED + " - Version: " + getDescription().getVersion());
		getLogger().info(ChatColor.RED + "-----------------------------------");
	}
}
