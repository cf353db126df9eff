// Stand-in for Bukkit's JavaPluginLoader: creates a plug-in from its description, and enables and disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
	// Read by the JavaPlugin constructor while create runs.
	static PluginDescriptionFile description;
	static File file;
	static File dataFolder;

	private JavaPluginLoader() {
	}

	public static JavaPlugin create(PluginDescriptionFile desc, File jar, File folder, ClassLoader loader) throws ReflectiveOperationException {
		Class<? extends JavaPlugin> main = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class);
		description = desc;
		file = jar;
		dataFolder = folder;
		try {
			return main.getDeclaredConstructor().newInstance();
		} finally {
			description = null;
			file = null;
			dataFolder = null;
		}
	}

	// A plug-in whose onEnable throws is logged and left disabled.
	public static void enable(JavaPlugin plugin) {
		if (plugin.isEnabled()) return;
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			Bukkit.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getDescription().getFullName(), t);
			plugin.setEnabled(false);
		}
	}

	public static void disable(JavaPlugin plugin) {
		if (!plugin.isEnabled()) return;
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			Bukkit.getLogger().log(Level.SEVERE, "Error while disabling " + plugin.getDescription().getFullName(), t);
		}
		plugin.setEnabled(false);
	}
}
