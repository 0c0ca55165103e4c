// Stand-in for Bukkit's FileConfiguration: nested keys in memory (dots separate the levels), with
// defaults, saved as YAML through snakeyaml. An ItemStack is saved as its type and amount.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public Object get(String path) {
		Object value = this.root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && this.defaults != null ? this.defaults.get(path) : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = this.root;
		for (int i = 0; i < keys.length - 1; i++) {
			// Parent sections are created even when value is null, so removing a missing path
			// leaves empty sections that save writes out; Bukkit creates none for a null value.
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/**
	 * The top-level keys (the stand-in lists no deeper ones).
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(this.root.keySet());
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
		return Boolean.TRUE.equals(get(path));
	}

	public ItemStack getItemStack(String path) {
		Object value = get(path);
		if (value instanceof Map<?, ?> map) {
			return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
		}
		return value instanceof ItemStack item ? item : null;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public FileConfigurationOptions options() {
		return this.options;
	}

	/**
	 * Writes the keys as YAML; with copyDefaults, the top-level defaults missing here are written too.
	 */
	public void save(File file) throws IOException {
		if (this.options.copyDefaults() && this.defaults != null) {
			this.defaults.root.forEach(this.root::putIfAbsent);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(plain(this.root), out);
		}
	}

	private static Object plain(Object value) {
		if (value instanceof ItemStack item) {
			// The meta is dropped, so a saved stack loads back without its max stack size; Bukkit
			// serializes the meta along with the stack.
			return plain(Map.of("type", item.getType().name(), "amount", item.getAmount()));
		}
		if (value instanceof Map<?, ?> map) {
			Map<String, Object> copy = new LinkedHashMap<>();
			map.forEach((k, v) -> copy.put(String.valueOf(k), plain(v)));
			return copy;
		}
		return value;
	}
}
