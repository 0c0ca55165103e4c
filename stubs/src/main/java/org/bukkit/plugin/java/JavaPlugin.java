// Stand-in for Bukkit's JavaPlugin: enabled and disabled as Bukkit does (onEnable runs once the
// plugin is enabled, setEnabled(false) runs onDisable), a logger printing "[<name>] <message>" and
// the data folder plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private boolean enabled;

	/**
	 * Called by the stand-in server when it loads the plugin.
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = Logger.getAnonymousLogger();
		this.logger.setUseParentHandlers(false);
		this.logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + description.getName() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) {
			return;
		}
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		} else {
			this.server.getPluginManager().unregisterAll(this);
			onDisable();
		}
	}

	public final Server getServer() {
		return this.server;
	}

	public final PluginDescriptionFile getDescription() {
		return this.description;
	}

	public final File getDataFolder() {
		return this.dataFolder;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public PluginCommand getCommand(String name) {
		return this.server.getPluginCommand(name);
	}
}
