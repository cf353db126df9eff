// Stand-in for Bukkit's YamlConfigurationOptions: the header written on save, and whether defaults are saved too.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	private String header;
	private boolean copyDefaults;

	public String header() { return header; }
	public YamlConfigurationOptions header(String header) { this.header = header; return this; }
	public boolean copyDefaults() { return copyDefaults; }
	public YamlConfigurationOptions copyDefaults(boolean copy) { copyDefaults = copy; return this; }
}
