/*
 * Turns the /expo subcommands into changes on the shared plugin instance: the admin subcommands
 * reload data, save data or reread the config right away, while create, remove and info only add
 * the player to one of the plugin's pending lists (creating, creating_shop, removing, getting).
 * Cancel takes the player out of every pending list, including buying, and drops the matching
 * shop_create and buy entries. Returning false makes Bukkit print the command's usage text; every
 * path that returns true first sends the sender a message.
 */
package fr.solnoza.ec.cmds;

import fr.solnoza.ec.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class manages commands.
 */
public class ExpoCmd implements CommandExecutor {

	/**
	 * Plugin instance whose public lists and maps hold all the state this executor reads and
	 * writes; the class keeps no state of its own.
	 */
	Main plug;

	/**
	 * Instantiates ExpoCmd
	 * 
	 * @param plugin
	 *            main plug
	 */
	public ExpoCmd(Main plugin) {
		this.plug = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String lbl,
			String[] args) {
		// A bare /expo has no subcommand to dispatch on, so the usage text is shown.
		if (args.length == 0)
			return false;
		if (args[0].equals("reload-data")) {
			if (args.length != 1)
				return false;
			if (cs.hasPermission("exposicraft.admin")) {
				// Two-step confirmation: the first call only warns and adds the sender to
				// confirming, and the next reload-data from the same sender does the reload. The
				// entry is kept until that second call, however much later it comes.
				if (this.plug.confirming.contains(cs)) {
					// Order matters: clear finds the item entities by the ids stored in stands, so
					// it must run before clearData empties stands. loadData then rebuilds stands
					// from data.yml, and each Expo constructor spawns a fresh display item.
					this.plug.clear();
					this.plug.clearData();
					this.plug.loadData();
					this.plug.confirming.remove(cs);
					cs.sendMessage(ChatColor.GREEN + this.plug.prefix
							+ this.plug.t("oc-reload-data"));
					return true;
				}
				cs.sendMessage(ChatColor.YELLOW + this.plug.prefix
						+ this.plug.t("oc-reload-data-prevent"));
				cs.sendMessage(ChatColor.YELLOW + this.plug.prefix
						+ this.plug.t("oc-reload-data-confirm"));
				this.plug.confirming.add(cs);
				return true;
			}
			cs.sendMessage(ChatColor.RED + this.plug.prefix
					+ this.plug.t("oc-perm"));
			return true;
		} else if (args[0].equals("save")) {
			if (args.length != 1)
				return false;
			if (cs.hasPermission("exposicraft.admin")) {
				// saveData deletes data.yml and rewrites it from stands, using each exhibition's
				// list index as its key.
				if (this.plug.saveData()) {
					cs.sendMessage(ChatColor.GREEN + this.plug.prefix
							+ this.plug.t("oc-save-data"));
					return true;
				}
				cs.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-save-data-unable"));
				return true;
			}
			cs.sendMessage(ChatColor.RED + this.plug.prefix
					+ this.plug.t("oc-perm"));
			return true;
		} else if (args[0].equals("reload-config")) {
			if (args.length != 1)
				return false;
			if (cs.hasPermission("exposicraft.admin")) {
				// Rereads config.yml and updates locale; the language file already loaded into
				// lang is not reopened here.
				this.plug.setupConf();
				cs.sendMessage(ChatColor.GREEN + this.plug.prefix
						+ this.plug.t("oc-reload-config"));
				return true;
			}
			cs.sendMessage(ChatColor.RED + this.plug.prefix
					+ this.plug.t("oc-perm"));
			return true;
		} else if (args[0].equals("create")) {
			// The player check comes before the argument check, so the console gets
			// oc-mustbeplayer even for a malformed create.
			if (!(cs instanceof Player)) {
				cs.sendMessage(this.plug.t("oc-mustbeplayer"));
				return true;
			}
			Player p = (Player) cs;
			if (args.length < 2)
				return false;
			if (args[1].equals("display")) {
				if (args.length != 2)
					return false;
				if (p.hasPermission("exposicraft.create-display")) {
					// Only creating and removing are checked here, so a display creation can be
					// started while a shop creation is still pending.
					if (!this.plug.creating.contains(p)) {
						if (!this.plug.removing.contains(p)) {
							this.plug.creating.add(p);
							p.sendMessage(ChatColor.GREEN
									+ this.plug.prefix
									+ this.plug.t("oc-start-create").replace(
											"<type>", this.plug.t("display")));
							p.sendMessage(ChatColor.GREEN + this.plug.prefix
									+ this.plug.t("oc-create-inst"));
						} else {
							p.sendMessage(ChatColor.RED
									+ this.plug.prefix
									+ this.plug.t("oc-simult").replace("<type>",
											this.plug.t("display")));
						}
					} else {
						p.sendMessage(ChatColor.RED
								+ this.plug.prefix
								+ this.plug.t("oc-already-creating").replace(
										"<type>", this.plug.t("display")));
						p.sendMessage(ChatColor.RED + this.plug.prefix
								+ this.plug.t("oc-create-inst"));
					}
					return true;
				}
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-perm"));
				return true;

			} else if (args[1].equals("shop")) {
				if (args.length != 3)
					return false;
				// Runs before the permission check, so a player who has no economy account sees
				// no-account even without the create-shop permission.
				if(!this.plug.eco.hasAccount(p.getName())){
					p.sendMessage(ChatColor.RED + this.plug.prefix
							+ this.plug.t("no-account"));
					return true;
				}
				if (p.hasPermission("exposicraft.create-shop")) {
					if (!this.plug.creating_shop.contains(p)) {
						if (!this.plug.removing.contains(p)) {
							// Worked cases: "12.5" gives 12.5 and "0" is accepted, while "abc",
							// "NaN", "Infinity" and "-3" all return false and show the usage.
							double price = -1.0D;
							try {
								price = Double.parseDouble(args[2]);
							} catch (Exception exception) {
								return false;
							}
							if (Double.isNaN(price) || Double.isInfinite(price)
									|| price < 0.0D) {
								return false;
							}
							// The price is kept per player in shop_create alongside creating_shop
							// membership; cancel removes both together.
							this.plug.shop_create.put(p, Double.valueOf(price));
							this.plug.creating_shop.add(p);
							p.sendMessage(ChatColor.GREEN
									+ this.plug.prefix
									+ this.plug.t("oc-start-create").replace(
											"<type>", this.plug.t("shop")));
							p.sendMessage(ChatColor.GREEN + this.plug.prefix
									+ this.plug.t("oc-create-inst"));
						} else {
							p.sendMessage(ChatColor.RED
									+ this.plug.prefix
									+ this.plug.t("oc-simult").replace("<type>",
											this.plug.t("shop")));
						}
					} else {
						p.sendMessage(ChatColor.RED
								+ this.plug.prefix
								+ this.plug.t("oc-already-creating").replace(
										"<type>", this.plug.t("shop")));
						p.sendMessage(ChatColor.RED + this.plug.prefix
								+ this.plug.t("oc-create-inst"));
					}
					return true;
				}
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-perm"));
				return true;
			}

			return false;
		} else if (args[0].equals("remove")) {
			if (args.length != 1)
				return false;
			if (!(cs instanceof Player)) {
				cs.sendMessage(this.plug.t("oc-mustbeplayer"));
				return true;
			}
			Player p = (Player) cs;
			if (p.hasPermission("exposicraft.remove")) {
				if (!this.plug.removing.contains(p)) {
					// Removal is refused while a display creation is pending; creating_shop is not
					// checked.
					if (!this.plug.creating.contains(p)) {
						this.plug.removing.add(p);
						p.sendMessage(ChatColor.GREEN + this.plug.prefix
								+ this.plug.t("oc-start-remove"));
						p.sendMessage(ChatColor.GREEN + this.plug.prefix
								+ this.plug.t("oc-remove-inst"));
					} else {
						p.sendMessage(ChatColor.RED + this.plug.prefix
								+ this.plug.t("oc-simult"));
					}
				} else {
					p.sendMessage(ChatColor.RED + this.plug.prefix
							+ this.plug.t("oc-already-removing"));
					p.sendMessage(ChatColor.RED + this.plug.prefix
							+ this.plug.t("oc-remove-inst"));
				}
				return true;
			}
			p.sendMessage(ChatColor.RED + this.plug.prefix
					+ this.plug.t("oc-perm"));
			return true;
		} else if (args[0].equals("cancel")) {
			if (args.length != 1)
				return false;
			if (!(cs instanceof Player)) {
				cs.sendMessage(this.plug.t("oc-mustbeplayer"));
				return true;
			}
			Player p = (Player) cs;
			// A player can be in several pending lists at once; each one cleared sends its own
			// message, and this flag only decides whether to report that nothing was pending.
			boolean contains = false;
			if (this.plug.creating.contains(p)) {
				contains = true;
				this.plug.creating.remove(p);
				p.sendMessage(ChatColor.GREEN + this.plug.prefix
						+ this.plug.t("oc-cancel-create"));
			}
			if (this.plug.creating_shop.contains(p)) {
				contains = true;
				this.plug.creating_shop.remove(p);
				this.plug.shop_create.remove(p);
				p.sendMessage(ChatColor.GREEN + this.plug.prefix
						+ this.plug.t("oc-cancel-create"));
			}
			if (this.plug.removing.contains(p)) {
				contains = true;
				this.plug.removing.remove(p);
				p.sendMessage(ChatColor.GREEN + this.plug.prefix
						+ this.plug.t("oc-cancel-remove"));
			}
			if (this.plug.buying.contains(p)) {
				contains = true;
				this.plug.buying.remove(p);
				this.plug.buy.remove(p);
				p.sendMessage(ChatColor.GREEN + this.plug.prefix
						+ this.plug.t("oc-cancel-buy"));
			}
			if (!contains) {
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-notcreatingorremoving"));
			}
			return true;
		} else if (args[0].equals("info")) {
			if (args.length != 1)
				return false;
			if (!(cs instanceof Player)) {
				cs.sendMessage(this.plug.t("oc-mustbeplayer"));
				return true;
			}
			Player p = (Player) cs;
			// The pending-action check comes before the permission check, so a player lacking
			// exposicraft.info still gets oc-simult-info while creating or removing.
			if ((this.plug.removing.contains(p))
					|| (this.plug.creating.contains(p))) {
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-simult-info"));
				return true;
			}
			if (this.plug.getting.contains(p)) {
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-already-info"));
				return true;
			}
			if (!p.hasPermission("exposicraft.info")) {
				p.sendMessage(ChatColor.RED + this.plug.prefix
						+ this.plug.t("oc-perm"));
				return true;
			}
			// Nothing here removes the player from getting; a second info call is refused by the
			// check above until that happens.
			this.plug.getting.add(p);
			p.sendMessage(ChatColor.GREEN + this.plug.prefix
					+ this.plug.t("oc-info-inst"));
			return true;
		}
		return false;
	}
}
