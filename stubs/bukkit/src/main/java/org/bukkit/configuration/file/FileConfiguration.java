// Stand-in for Bukkit's FileConfiguration: nested maps read and written by dotted paths, with defaults for absent paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public abstract String saveToString();
	public abstract void loadFromString(String contents) throws IOException;

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}

	public void load(File file) throws IOException {
		loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	public FileConfiguration getDefaults() { return defaults; }
	public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

	public void addDefault(String path, Object value) {
		if (defaults == null) defaults = new YamlConfiguration();
		defaults.set(path, value);
	}

	// A value set here, else the default's, else null.
	public Object get(String path) {
		Object value = find(path);
		return value != null || defaults == null ? value : defaults.get(path);
	}

	public Object get(String path, Object def) {
		Object value = find(path);
		return value != null ? value : def;
	}

	// Defaults do not count.
	public boolean isSet(String path) {
		// With copyDefaults on, Bukkit counts a default value as set; this stub never does,
		// whatever the options say.
		return find(path) != null;
	}

	private Object find(String path) {
		Object current = root;
		for (String key : path.split("\\.", -1)) {
			if (!(current instanceof Map<?, ?> map)) return null;
			current = map.get(key);
		}
		return current;
	}

	// Creates the sections on the way; null removes the value.
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.", -1);
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = map.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null) return;
				next = new LinkedHashMap<String, Object>();
				map.put(keys[i], next);
			}
			map = (Map<String, Object>) next;
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean b && b;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path, def) instanceof Boolean b ? b : def;
	}

	// Scalars in the list as strings; an empty list when absent.
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		if (get(path) instanceof List<?> list) {
			for (Object o : list) {
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) result.add(String.valueOf(o));
			}
		}
		return result;
	}

	/**
	 * Bukkit adds a Character as its char code and only parses untrimmed strings; this stub skips
	 * characters and trims a string before parsing, so " 5" gives 5 here.
	 */
	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<>();
		if (get(path) instanceof List<?> list) {
			for (Object o : list) {
				if (o instanceof Number n) {
					result.add(n.intValue());
				} else if (o instanceof String s) {
					try {
						result.add(Integer.valueOf(s.trim()));
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}
		return result;
	}
}
