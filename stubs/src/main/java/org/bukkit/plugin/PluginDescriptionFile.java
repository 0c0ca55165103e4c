// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		// Unlike Bukkit, nothing here rejects a file missing name, main or version.
		this.values = new Yaml().load(stream);
	}

	public String getName() {
		return (String) this.values.get("name");
	}

	public String getMain() {
		return (String) this.values.get("main");
	}

	public String getVersion() {
		return String.valueOf(this.values.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) this.values.getOrDefault("commands", Map.of());
	}
}
