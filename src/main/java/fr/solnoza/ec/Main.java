package fr.solnoza.ec;

import fr.solnoza.ec.cmds.ExpoCmd;
import fr.solnoza.ec.listeners.BlockListener;
import fr.solnoza.ec.listeners.ChunkListener;
import fr.solnoza.ec.listeners.EntityListener;
import fr.solnoza.ec.listeners.PlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This class is the main plugin class, like onEnable and onDisable and others
 * things.
 */
public class Main extends JavaPlugin implements Listener {
	/**
	 * data file to store the exhibitions
	 */
	public File datafile;

	/**
	 * data file to store the exhibitions
	 */
	public FileConfiguration data;

	/**
	 * config file to store the configcuration
	 */
	public File configfile;

	/**
	 * config file to store the configcuration
	 */
	public FileConfiguration config;

	/**
	 * langage file used for the user
	 */
	public File langFile;

	/**
	 * folder which contains langages
	 */
	public File langFolder;

	/**
	 * to get lang strings
	 */
	public FileConfiguration lang;

	/**
	 * list of loaded exhibitions
	 */
	public ArrayList<Expo> stands = new ArrayList<Expo>();

	/**
	 * contains players who want to create an exhibition but didn't click on a
	 * block
	 */
	public ArrayList<Player> creating = new ArrayList<Player>();

	/**
	 * contains players who want to create a shop but didn't click on a block
	 */
	public ArrayList<Player> creating_shop = new ArrayList<Player>();

	/**
	 * contains players who want to remove an exhibition but didn't click on a
	 * block
	 */
	public ArrayList<Player> removing = new ArrayList<Player>();

	/**
	 * contains players who want to get the informations of a block
	 */
	public ArrayList<Player> getting = new ArrayList<Player>();

	/**
	 * used to compute confirmation for some commands as "reload-data"
	 */
	public ArrayList<CommandSender> confirming = new ArrayList<CommandSender>();

	/**
	 * used to store the price for a shop
	 */
	public Map<Player, Double> shop_create = new HashMap<Player, Double>();

	/**
	 * used for buying
	 */
	public ArrayList<Player> buying = new ArrayList<Player>();

	/**
	 * used for buying
	 */
	public Map<Player, Expo> buy = new HashMap<Player, Expo>();

	/**
	 * language read from the configuration, "en" by default
	 */
	public String locale = "en";

	public boolean newversion = false;

	public boolean checkversion = false;

	/**
	 * provide the link between this plugin and Vault
	 */
	public Economy eco = null;

	/**
	 * The chat prefix
	 */
	public String prefix = "[ExposiCraft] ";

	@Override
	public void onEnable() {
		getLogger().info("Loading configuration...");
		// Configuration loads first because it sets the locale, and the locale picks the language
		// file below.
		if (setupConf()) {
			getLogger().info("Configuration sucessfully loaded!");
		} else {
			getLogger().severe("Unable to load configuration!");
			this.setEnabled(false);
			return;
		}
		getLogger().info("Loading language...");

		this.langFolder = new File(this.getDataFolder(), "lang");
		// Language files are copied only when the lang folder is missing. An existing folder is
		// left as it is.
		if (!this.langFolder.exists()) {
			this.langFolder.mkdir();
			try {
				copyLanguageFiles();
			} catch (IOException e) {
				e.printStackTrace();
				this.setEnabled(false);
				return;
			}
		}
		// The locale is upper-cased to match the file names, so "en" becomes EN.yml. A locale with
		// no file falls back to EN.yml.
		this.locale = this.locale.toUpperCase();
		this.langFile = new File(this.langFolder, this.locale + ".yml");
		if (!this.langFile.exists())
			this.langFile = new File(this.langFolder, "EN.yml");
		this.lang = YamlConfiguration.loadConfiguration(this.langFile);
		// From here on, messages go through t(), so the language must already be loaded.
		getLogger().info(t("data-loading"));
		if (setupData()) {
			getLogger().info(t("data-loading-finished"));
		} else {
			getLogger().severe(t("data-loading-unable"));
			this.setEnabled(false);
			return;
		}
		getLogger().info(t("register-eco"));
		// The Vault economy is required. Without a provider the plugin disables itself before any
		// command or listener is registered.
		if (setupEconomy()) {
			getLogger().info(t("register-eco-finished"));
		} else {
			getLogger().info(t("register-eco-unable"));
			this.setEnabled(false);
			return;
		}
		getCommand("expo").setExecutor(new ExpoCmd(this));
		getServer().getPluginManager().registerEvents(new PlayerListener(this),
				this);
		getServer().getPluginManager().registerEvents(new BlockListener(this),
				this);
		getServer().getPluginManager().registerEvents(new EntityListener(this),
				this);
		getServer().getPluginManager().registerEvents(new ChunkListener(this),
				this);
		// A metrics failure is logged but does not stop enabling.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			getLogger().severe(t("metrics-unable"));
		}
		getLogger().info(t("loading-finished"));
	}

	@Override
	public void onDisable() {
		// Removes the spawned display items before saving. Saving reads the stands list, not the
		// entities.
		this.clear();
		getLogger().info(t("unloading"));
		getLogger().info(t("data-saving"));
		if (saveData()) {
			getLogger().info(t("data-saving-finished"));
		} else {
			getLogger().severe(t("data-saving-unable"));
		}
		getLogger().info(t("unloading-finished"));
	}

	/**
	 * Loads the data files and extracts them into an arraylist.
	 * 
	 * @return true if successful, otherwise false
	 */
	public boolean setupData() {
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		this.datafile = new File(this.getDataFolder() + File.separator
				+ "data.yml");
		// A missing data file is created empty, so loadData then finds no keys.
		if (!this.datafile.exists()) {
			this.data = YamlConfiguration.loadConfiguration(this.datafile);
			try {
				this.data.save(this.datafile);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		loadData();
		return true;
	}

	/**
	 * Loads the data from the data files to the arraylist.
	 */
	public void loadData() {
		// Each top-level key is one exhibition. Replacing the list drops the old entity ids, so
		// clear() must run before this or the old items stay in the world.
		this.data = YamlConfiguration.loadConfiguration(this.datafile);
		this.stands = null;
		this.stands = new ArrayList<Expo>();
		int count = 0;
		for (String key : this.data.getKeys(false)) {
			String owner = this.data.getString(key + ".owner");
			int x = this.data.getInt(key + ".x");
			int y = this.data.getInt(key + ".y");
			int z = this.data.getInt(key + ".z");
			String worldn = this.data.getString(key + ".w");
			ItemStack item = this.data.getItemStack(key + ".item");
			double price = this.data.getDouble(key + ".price");
			boolean isShop = this.data.getBoolean(key + ".isshop");
			World w = Bukkit.getWorld(worldn);
			Location l = new Location(w, x, y, z);
			// Non-shops are loaded with price -1, whatever the file holds.
			if (isShop)
				this.stands.add(new Expo(l, item, owner, isShop, price));
			else
				this.stands.add(new Expo(l, item, owner, isShop, -1.0D));
			count++;
		}
		getLogger().info(count + t("count-expo-loaded"));
	}

	/**
	 * Saves the data from the arraylist to the data file.
	 * 
	 * @return true if successful, otherwise false
	 */
	public boolean saveData() {
		// The file is rebuilt from scratch. Keys are list positions "0", "1" and so on, so they
		// are renumbered on every save and removed stands disappear from the file.
		this.datafile.delete();
		this.data = null;
		this.data = YamlConfiguration.loadConfiguration(this.datafile);
		for (int i = 0; i < this.stands.size(); i++) {
			String key = i + "";
			Expo ex = this.stands.get(i);
			this.data.set(key + ".owner", ex.getOwner());
			// Only block coordinates are stored, so loading gives whole-number locations.
			this.data.set(key + ".x", ex.getSupport().getBlockX());
			this.data.set(key + ".y", ex.getSupport().getBlockY());
			this.data.set(key + ".z", ex.getSupport().getBlockZ());
			this.data.set(key + ".w", ex.getSupport().getWorld().getName());
			this.data.set(key + ".item", ex.getItem());
			this.data.set(key + ".isshop", Boolean.valueOf(ex.isShop()));
			this.data.set(key + ".price", Double.valueOf(ex.getPrice()));
		}
		try {
			this.data.save(this.datafile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Loads the configuration
	 * 
	 * @return true if successful, otherwise false
	 */
	public boolean setupConf() {
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		this.configfile = new File(this.getDataFolder() + File.separator
				+ "config.yml");
		// A new config gets language "en". This also lets loadConf find the key on its recursive
		// pass.
		if (!this.configfile.exists()) {
			this.config = YamlConfiguration.loadConfiguration(this.configfile);
			this.config.set("language", "en");
			try {
				this.config.save(this.configfile);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		this.config = YamlConfiguration.loadConfiguration(this.configfile);
		loadConf();
		return true;
	}

	/**
	 * Loads the configuration from the config file.
	 */
	private void loadConf() {
		// A config without a language key is deleted and recreated with the default. setupConf
		// writes the key, so the recursion stops after one pass.
		if (!this.config.contains("language")) {
			this.config = null;
			this.configfile.delete();
			setupConf();
			return;
		}
		try {
			this.locale = this.config.getString("language");
		} catch (Exception e) {
			this.config = null;
			this.configfile.delete();
			setupConf();
			return;
		}
	}

	/**
	 * Copies the language files from the JAR to the plugin's lang folder.
	 * 
	 * @throws IOException
	 */
	private void copyLanguageFiles() throws IOException {
		String[] langs = { "EN", "FR" };
		for (String langName : langs) {
			File tempFile = new File(this.langFolder, langName + ".yml");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			FileConfiguration temp = YamlConfiguration
					.loadConfiguration(tempFile);
			// Bundled defaults are merged into the files. Missing keys are added and keys already
			// present are kept.
			temp.setDefaults(YamlConfiguration.loadConfiguration(getClass()
					.getResourceAsStream("/lang/" + langName + ".yml")));
			temp.options().copyDefaults(true);
			temp.save(tempFile);
		}
	}

	/**
	 * Registers Vault's plugin
	 * 
	 * @return if it is sucessful
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			this.eco = economyProvider.getProvider();
		}
		// True only when Vault returns a non-null Economy provider.
		if (this.eco != null) {
			return true;
		}
		return false;
	}

	/**
	 * Clear exhibition entities.
	 */
	public void clear() {
		for (Expo e : stands) {
			// Each stand's world is scanned for item entities, which are matched by entity id.
			for (Item i : e.getSupport().getWorld().getEntitiesByClass(Item.class)) {
				if(i.getEntityId() == e.getEntityId()) i.remove();
			}
		}
	}

	/**
	 * Clear informations about exhibitions (without entities).
	 */
	public void clearData() {
		// Only the data is cleared and the entities stay, so call clear() first. Players waiting
		// to create or remove are told to retype their command.
		this.stands.clear();
		for (Player p : this.creating) {
			p.sendMessage(ChatColor.RED + t("retype"));
		}
		this.creating.clear();
		for (Player p : this.removing) {
			p.sendMessage(ChatColor.RED + t("retype"));
		}
		this.removing.clear();
	}

	/**
	 * Translate.
	 * 
	 * @param source
	 *            The translation key
	 * @return The translated message
	 */
	public String t(String source) {
		return this.lang.getString(source);
	}
}
