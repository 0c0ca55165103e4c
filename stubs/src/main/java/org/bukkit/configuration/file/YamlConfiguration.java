// Stand-in for Bukkit's YamlConfiguration: reads YAML through snakeyaml; keys are read as strings.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * Loads the file; a missing or unreadable file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		if (new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8)) instanceof Map<?, ?> map) {
			config.root = section(map);
		}
		return config;
	}

	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((k, v) -> section.put(String.valueOf(k), v instanceof Map<?, ?> m ? section(m) : v));
		return section;
	}
}
