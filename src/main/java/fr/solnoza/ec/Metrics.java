package fr.solnoza.ec;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This class reports the plugin's usage to the address set in
 * PluginMetrics/config.yml, in the plugins folder.
 */
public class Metrics {
	private JavaPlugin plugin;

	private FileConfiguration config;

	/**
	 * Loads the metrics configuration, writing it when it has no guid.
	 * 
	 * @param plugin
	 *            the plugin to report
	 * @throws IOException
	 *             if the configuration can't be written
	 */
	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(),
				"PluginMetrics" + File.separator + "config.yml");
		this.config = YamlConfiguration.loadConfiguration(file);
		boolean create = !this.config.contains("guid");
		FileConfiguration defaults = new YamlConfiguration();
		defaults.set("opt-out", false);
		defaults.set("guid", UUID.randomUUID().toString());
		defaults.set("url", "");
		this.config.setDefaults(defaults);
		if (create) {
			this.config.options().copyDefaults(true);
			this.config.save(file);
		}
	}

	/**
	 * Starts reporting in the background: at once, then every 15 minutes while
	 * the plugin is enabled. Nothing is sent when opted out or without url.
	 */
	public void start() {
		if (this.config.getBoolean("opt-out")
				|| this.config.getString("url").isEmpty()) {
			return;
		}
		Thread thread = new Thread(() -> {
			while (this.plugin.isEnabled()) {
				post();
				try {
					Thread.sleep(15 * 60 * 1000L);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "Metrics");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Posts one report. A failed post is skipped.
	 */
	private void post() {
		String data = "guid=" + encode(this.config.getString("guid"))
				+ "&plugin=" + encode(this.plugin.getDescription().getName())
				+ "&version=" + encode(this.plugin.getDescription().getVersion())
				+ "&players=" + Bukkit.getOnlinePlayers().size();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					this.config.getString("url")).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			con.getResponseCode();
			con.disconnect();
		} catch (IOException e) {
			this.plugin.getLogger().fine("Metrics report failed: " + e);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
