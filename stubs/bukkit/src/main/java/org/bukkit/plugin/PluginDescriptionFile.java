// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml (name, main, version, authors, dependencies, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * A missing name, main or version throws IllegalArgumentException, where Bukkit throws
 * InvalidDescriptionException; names are not checked against Bukkit's allowed characters.
 */
public final class PluginDescriptionFile {
	private final Map<?, ?> yml;
	private final String name, main, version;

	public PluginDescriptionFile(InputStream stream) {
		Object data = new Yaml().load(stream);
		if (!(data instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a map");
		yml = (Map<?, ?>) data;
		name = required("name");
		main = required("main");
		version = required("version");
	}

	private String required(String key) {
		Object value = yml.get(key);
		if (value == null) throw new IllegalArgumentException("plugin.yml has no " + key);
		return value.toString();
	}

	// A single string or a list, as strings.
	private static List<String> strings(Object value) {
		List<String> out = new ArrayList<>();
		for (Object o : value instanceof List<?> l ? l : value == null ? List.of() : List.of(value)) out.add(String.valueOf(o));
		return out;
	}

	public String getName() { return name; }
	public String getMain() { return main; }
	public String getVersion() { return version; }
	public String getFullName() { return name + " v" + version; }
	public List<String> getDepend() { return strings(yml.get("depend")); }
	public List<String> getSoftDepend() { return strings(yml.get("softdepend")); }

	// "author" first, then "authors".
	public List<String> getAuthors() {
		List<String> authors = strings(yml.get("author"));
		authors.addAll(strings(yml.get("authors")));
		return authors;
	}

	// Each command with its usage text ("" if none) and aliases.
	public List<PluginCommand> createCommands(Plugin owner) {
		List<PluginCommand> out = new ArrayList<>();
		if (yml.get("commands") instanceof Map<?, ?> commands) {
			commands.forEach((name, props) -> {
				Map<?, ?> p = props instanceof Map<?, ?> m ? m : Map.of();
				out.add(new PluginCommand(name.toString(), p.get("usage") == null ? "" : p.get("usage").toString(), strings(p.get("aliases")), owner));
			});
		}
		return out;
	}
}
