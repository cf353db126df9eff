// Stand-in for Bukkit's JavaPlugin: the base class of a plug-in, with its data folder, config, commands and logger.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File file;
	private final File dataFolder;
	private final File configFile;
	private final Logger logger;
	private final List<PluginCommand> commands;
	private FileConfiguration config;
	private boolean enabled;

	// Only the server's loader creates plug-ins: it hands over the description, jar and folder.
	protected JavaPlugin() {
		if (JavaPluginLoader.description == null) throw new IllegalStateException("A JavaPlugin is created by the server's loader only");
		description = JavaPluginLoader.description;
		file = JavaPluginLoader.file;
		dataFolder = JavaPluginLoader.dataFolder;
		configFile = new File(dataFolder, "config.yml");
		logger = Logger.getLogger(description.getName());
		commands = description.createCommands(this);
	}

	@Override public void onEnable() {}
	@Override public void onDisable() {}

	@Override public String getName() { return description.getName(); }
	@Override public PluginDescriptionFile getDescription() { return description; }
	@Override public File getDataFolder() { return dataFolder; }
	@Override public Logger getLogger() { return logger; }
	@Override public boolean isEnabled() { return enabled; }

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// A command of this plug-in's plugin.yml, by name or alias in any case; null if it has none.
	public PluginCommand getCommand(String name) {
		for (PluginCommand c : commands) {
			if (c.getName().equalsIgnoreCase(name) || c.getAliases().stream().anyMatch(name::equalsIgnoreCase)) return c;
		}
		return null;
	}

	// A file from this plug-in's own jar, or null.
	public InputStream getResource(String name) {
		try (JarFile jar = new JarFile(file)) {
			ZipEntry entry = jar.getEntry(name);
			if (entry == null) return null;
			try (InputStream in = jar.getInputStream(entry)) {
				return new ByteArrayInputStream(in.readAllBytes());
			}
		} catch (IOException e) {
			return null;
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	// The data folder's config.yml, with the jar's config.yml as its defaults.
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		try (InputStream in = getResource("config.yml")) {
			if (in != null) {
				YamlConfiguration defaults = new YamlConfiguration();
				defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				config.setDefaults(defaults);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Cannot load the default config.yml", e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	// Copies the jar's config.yml into the data folder unless one is there already.
	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		try (InputStream in = getResource("config.yml")) {
			if (in == null) return;
			dataFolder.mkdirs();
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
		}
	}
}
