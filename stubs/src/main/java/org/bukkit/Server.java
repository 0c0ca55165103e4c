// Stand-in for the Minecraft server: one world named "world", the players online, the plugins,
// their commands, events and services, all in memory.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds one world, the players in join order, the commands and the managers in memory, and each
 * new Server becomes the one Bukkit's static methods return. loadPlugin reads plugin.yml through
 * the class loader, builds the main class with its no-argument constructor and registers each
 * command's usage. enablePlugins and disablePlugins switch every loaded plugin in load order. quit
 * fires its event before the player is removed, and getWorld knows only "world".
 */
public class Server {
	private final File pluginsFolder;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/**
	 * Loads the plugin whose plugin.yml the class loader holds, as a server loads a plugin jar: its
	 * main class, its data folder plugins/<name>/ and its commands.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(this.pluginsFolder, description.getName()));
		description.getCommands().forEach((name, values) -> this.commands.put(name,
				new PluginCommand(name, String.valueOf(values.get("usage")))));
		this.plugins.add(plugin);
		return plugin;
	}

	public void enablePlugins() {
		this.plugins.forEach(p -> p.setEnabled(true));
	}

	public void disablePlugins() {
		this.plugins.forEach(p -> p.setEnabled(false));
	}

	/**
	 * Runs a command line (without its slash) for the sender; a command whose executor returns false
	 * sends its usage back.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		PluginCommand command = this.commands.get(words[0].toLowerCase());
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
		return true;
	}

	public Player join(String name, boolean op) {
		Player player = new Player(name, op);
		this.players.put(name, player);
		this.pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		this.pluginManager.callEvent(new PlayerQuitEvent(this.players.get(name)));
		this.players.remove(name);
	}

	public Player getPlayerExact(String name) {
		return this.players.get(name);
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(this.players.values());
	}

	public World getWorld(String name) {
		return this.world.getName().equals(name) ? this.world : null;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this.console;
	}

	public PluginCommand getPluginCommand(String name) {
		return this.commands.get(name);
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public ServicesManager getServicesManager() {
		return this.servicesManager;
	}
}
