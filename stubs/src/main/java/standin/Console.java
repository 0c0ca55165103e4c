// Stand-in for the Minecraft server's console: loads every plugin jar in ./plugins, registers the
// in-memory economy, enables the plugins and acts out each line read on standard input (the lines
// are listed in the README) until "stop" or the end of input, then disables the plugins.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class Console {
	public final Server server;
	public final MemoryEconomy economy = new MemoryEconomy();

	public Console(File pluginsFolder) {
		this.server = new Server(pluginsFolder);
		this.server.getServicesManager().register(Economy.class, this.economy);
	}

	public static void main(String[] args) throws Exception {
		File folder = new File("plugins");
		Console console = new Console(folder);
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars == null ? jars = new File[0] : jars);
		for (File jar : jars) {
			console.server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() },
					Console.class.getClassLoader()));
		}
		console.server.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				console.act(line.trim());
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		console.server.disablePlugins();
	}

	/**
	 * Acts out one console line.
	 */
	public void act(String line) {
		String[] w = line.split(" +");
		World world = this.server.getWorld("world");
		if (line.startsWith("/")) {
			this.server.dispatchCommand(this.server.getConsoleSender(), line.substring(1));
		} else if (w[0].endsWith(":")) {
			Player player = player(w[0].substring(0, w[0].length() - 1));
			String text = line.substring(w[0].length()).trim();
			if (text.startsWith("/")) {
				this.server.dispatchCommand(player, text.substring(1));
			} else if (!call(new PlayerChatEvent(player, text), null, null)) {
				System.out.println("<" + player.getName() + "> " + text);
			}
		} else {
			switch (w[0]) {
			case "join" -> this.server.join(w[1], w.length > 2 && w[2].equals("op"));
			case "quit" -> this.server.quit(w[1]);
			case "perm" -> player(w[1]).permissions.add(w[2]);
			case "money" -> {
				if (w.length > 2) {
					this.economy.accounts.put(w[1], Double.parseDouble(w[2]));
				}
				System.out.println(w[1] + ": " + (this.economy.hasAccount(w[1]) ? this.economy.getBalance(w[1]) : "no account"));
			}
			case "hold" -> player(w[1]).setItemInHand(new ItemStack(Material.valueOf(w[2]),
					w.length > 3 ? Integer.parseInt(w[3]) : 1));
			case "inv" -> Arrays.stream(player(w[1]).getInventory().getContents()).filter(i -> i != null)
					.forEach(i -> System.out.println(i.getType() + " x" + i.getAmount()));
			case "set" -> block(w, 1).setType(Material.valueOf(w[4]));
			case "click" -> call(new PlayerInteractEvent(player(w[1]), Action.LEFT_CLICK_BLOCK, block(w, 2)), null, null);
			case "break" -> call(new BlockBreakEvent(block(w, 2), player(w[1])), block(w, 2), Material.AIR);
			case "place" -> call(new BlockPlaceEvent(block(w, 2), player(w[1])), block(w, 2), Material.valueOf(w[5]));
			case "burn" -> call(new BlockBurnEvent(block(w, 1)), block(w, 1), Material.AIR);
			// The block becomes air whenever the event is not cancelled, even if a handler took it
			// out of blockList(); a real server destroys only the blocks still in that list.
			case "explode" -> call(new EntityExplodeEvent(new ArrayList<>(List.of(block(w, 1)))), block(w, 1), Material.AIR);
			case "change" -> call(new EntityChangeBlockEvent(block(w, 1)), block(w, 1), Material.AIR);
			case "unload" -> call(new ChunkUnloadEvent(world.getChunkAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]))), null, null);
			case "load" -> call(new ChunkLoadEvent(world.getChunkAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]))), null, null);
			case "items" -> world.getEntitiesByClass(Item.class).forEach(i -> System.out.println(i.getEntityId() + " "
					+ i.getItemStack().getType() + " " + i.getLocation().getX() + " " + i.getLocation().getY() + " "
					+ i.getLocation().getZ()));
			case "" -> {
			}
			default -> System.out.println("unknown line: " + line);
			}
		}
	}

	/**
	 * Calls the event; a cancellable one prints whether it was cancelled, and when it was not, the
	 * block (if any) becomes the given type. Returns whether it was cancelled.
	 */
	private boolean call(Event event, Block block, Material type) {
		this.server.getPluginManager().callEvent(event);
		if (event instanceof org.bukkit.event.Cancellable) {
			System.out.println(event.isCancelled() ? "cancelled" : "not cancelled");
		}
		if (block != null && !event.isCancelled()) {
			block.setType(type);
		}
		return event.isCancelled();
	}

	private Player player(String name) {
		Player player = this.server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	private Block block(String[] words, int from) {
		return this.server.getWorld("world").getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
				Integer.parseInt(words[from + 2]));
	}
}
