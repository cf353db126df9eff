// Stand-in for Bukkit's Plugin: what the server and libraries such as bStats need of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	String getName();
	PluginDescriptionFile getDescription();
	File getDataFolder();
	Logger getLogger();
	boolean isEnabled();
	void onEnable();
	void onDisable();
}
