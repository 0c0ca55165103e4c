package fr.solnoza.ec;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server with the plugin loaded from plugin.yml, as its console does, in a fresh
 * plugins folder, and acts out console lines.
 */
abstract class StandInTest {
	@TempDir
	File plugins;

	Console console;

	Main plugin;

	@BeforeEach
	void start() throws Exception {
		load();
		this.console.server.enablePlugins();
	}

	/** Starts a new stand-in server and loads the plugin, not yet enabled. */
	void load() throws Exception {
		this.console = new Console(this.plugins);
		this.plugin = (Main) this.console.server.loadPlugin(Main.class.getClassLoader());
	}

	@AfterEach
	void stop() {
		this.console.server.disablePlugins();
	}

	/** Stops the server and starts a new one on the same plugins folder. */
	void restart() throws Exception {
		stop();
		start();
	}

	/** Forgets the messages received so far, then acts out the lines. */
	void run(String... lines) {
		this.console.server.getOnlinePlayers().forEach(p -> p.messages.clear());
		this.console.server.getConsoleSender().messages.clear();
		for (String line : lines) {
			this.console.act(line);
		}
	}

	Player player(String name) {
		return this.console.server.getPlayerExact(name);
	}

	/** Whether the player got the message of that language key since the last run. */
	boolean told(String name, String key) {
		return player(name).messages.stream().anyMatch(m -> m.contains(this.plugin.t(key)));
	}

	List<Item> items() {
		return this.console.server.getWorld("world").getEntitiesByClass(Item.class);
	}

	/** Calls the event through the plugin manager and tells whether it ended cancelled. */
	boolean cancelled(Event event) {
		this.console.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
}
