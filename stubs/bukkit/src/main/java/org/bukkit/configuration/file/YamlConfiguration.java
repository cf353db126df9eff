// Stand-in for Bukkit's YamlConfiguration: a FileConfiguration kept as YAML (block style) with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public YamlConfigurationOptions options() {
		return options;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException | NoSuchFileException ignored) {
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	private static Yaml yaml() {
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dump.setIndent(2);
		dump.setAllowUnicode(true);
		dump.setSplitLines(false);
		return new Yaml(dump);
	}

	@Override
	public String saveToString() {
		StringBuilder out = new StringBuilder();
		if (options.header() != null) {
			for (String line : options.header().split("\n", -1)) {
				out.append(line.isEmpty() ? "#" : "# " + line).append('\n');
			}
			out.append('\n');
		}
		Map<String, Object> values = options.copyDefaults() && getDefaults() != null ? withDefaults(root, getDefaults().root) : root;
		if (!values.isEmpty()) out.append(yaml().dump(values));
		return out.toString();
	}

	// The values, then each default whose path has no value.
	@SuppressWarnings("unchecked")
	private static Map<String, Object> withDefaults(Map<String, Object> values, Map<String, Object> defaults) {
		Map<String, Object> out = new LinkedHashMap<>(values);
		defaults.forEach((key, def) -> {
			Object value = out.get(key);
			if (value == null) {
				out.put(key, def);
			} else if (value instanceof Map && def instanceof Map) {
				out.put(key, withDefaults((Map<String, Object>) value, (Map<String, Object>) def));
			}
		});
		return out;
	}

	@Override
	public void loadFromString(String contents) throws IOException {
		Object data;
		try {
			data = yaml().load(contents);
		} catch (YAMLException e) {
			// Bukkit throws InvalidConfigurationException for bad YAML and for a top level that is
			// not a map; this stub throws IOException for both.
			throw new IOException("Invalid YAML: " + e.getMessage(), e);
		}
		if (data != null && !(data instanceof Map)) throw new IOException("Top level of the YAML is not a map");
		// Unlike Bukkit, this stub does not read the leading # header back into
		// options().header().
		root = data == null ? new LinkedHashMap<>() : section((Map<?, ?>) data);
	}

	// Keys as strings, nested maps likewise.
	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> out = new LinkedHashMap<>();
		map.forEach((key, value) -> out.put(String.valueOf(key), value instanceof Map<?, ?> m ? section(m) : value));
		return out;
	}
}
