/*
 * Drives player-facing stand actions through per-player mode collections kept on the plugin. A
 * left click on a block completes whichever mode the player is in (creating a display or shop,
 * removing, or showing an owner). With no mode, the click opens a purchase from a shop stand.
 * Purchase mode then reads the player's next chat message as a quantity, charges through plug.eco
 * and hands over the items, and leaving the server clears every mode.
 */
package fr.solnoza.ec.listeners;

import fr.solnoza.ec.Expo;
import fr.solnoza.ec.Main;
import fr.solnoza.ec.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

	/**
	 * Plugin holding the stands list and the mode sets and maps this listener reads and clears.
	 */
	Main plug;
	
	public PlayerListener(Main plugin) {
		plug = plugin;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Only left clicks on blocks count, so the clicked block is never null below; creation
		// takes precedence over removal, removal over owner lookup, and owner lookup over buying.
		if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
			if(plug.creating.contains(e.getPlayer()) || plug.creating_shop.contains(e.getPlayer())) {
				Block b = e.getClickedBlock();
				Player p = e.getPlayer();
				
				boolean already = false;
				
				for(Expo ex : plug.stands) {
					if(Utils.locEquals(ex, b.getLocation())) {
						already = true;
					}
				}
				
				if(!already) {
					// A new stand needs air directly above the clicked block; otherwise creation
					// is refused but the player stays in creating mode to try again.
					if(b.getRelative(BlockFace.UP).getType() != Material.AIR) {
						p.sendMessage(ChatColor.RED + plug.prefix + plug.t("pi-upblock-crowed"));
					}else{
						Location loc = new Location(b.getWorld(), b.getLocation().getBlockX(), b.getLocation().getBlockY(), b.getLocation().getBlockZ());
						if(plug.creating_shop.contains(e.getPlayer())) {
							ItemStack item = new ItemStack(p.getItemInHand());
							item.setAmount(1);
							
							// The price is looked up in shop_create under this player, so an entry
							// must exist there while the player is in creating_shop.
							double price = plug.shop_create.get(e.getPlayer());
							plug.stands.add(new Expo(loc, item, p.getName(), true, price));
							plug.creating_shop.remove(e.getPlayer());
							plug.shop_create.remove(e.getPlayer());
							p.sendMessage(ChatColor.GREEN + plug.prefix + plug.t("pi-shop-created"));
						}else{
						
							ItemStack item = new ItemStack(p.getItemInHand());
							item.setAmount(1);
							plug.stands.add(new Expo(loc, item, p.getName(), false, -1D));
							plug.creating.remove(p);
							p.sendMessage(ChatColor.GREEN + plug.prefix + plug.t("pi-expo-created"));
						}
					}
				}else{
					// Clicking an existing stand cancels every creation mode, so the command must
					// be run again.
					p.sendMessage(ChatColor.RED + plug.prefix + plug.t("pi-expo-alreadyexists"));
					plug.creating.remove(p);
					plug.creating_shop.remove(p);
					plug.shop_create.remove(p);
				}
				
				// Denying both block use and item use stops the left click from also acting on the
				// block or with the held item.
				e.setUseInteractedBlock(Event.Result.DENY);
				e.setUseItemInHand(Event.Result.DENY);
				
			}else if(plug.removing.contains(e.getPlayer())) {
				Block b = e.getClickedBlock();
				Player p = e.getPlayer();
				
				boolean itsExpo = false;
				int id = -1;
				int eid = -1;
				for(Expo ex : plug.stands) {
					if(Utils.locEquals(ex, b.getLocation())) {
						itsExpo = true;
						// Anyone other than the owner or an admin is refused and the handler
						// returns before the list is touched.
						if(p.getName().equals(ex.getOwner()) || p.hasPermission("exposicraft.admin")) {
							id = plug.stands.indexOf(ex);
							eid = ex.getEntityId();
						}else{
							p.sendMessage(ChatColor.RED + plug.prefix + plug.t("pi-expo-doesntbelong"));
							e.setUseInteractedBlock(Event.Result.DENY);
							e.setUseItemInHand(Event.Result.DENY);
							return;
						}
					}
				}
				
				if(!itsExpo) {
					p.sendMessage(ChatColor.RED + plug.prefix + plug.t("not-expo"));
					e.setUseInteractedBlock(Event.Result.DENY);
					e.setUseItemInHand(Event.Result.DENY);
					return;
				}
				
				if(id == -1 || eid == -1) {
					return;
				}
				
				// The displayed item is found by entity id among all Item entities in the clicked
				// block's world.
				for(Entity en : b.getWorld().getEntitiesByClass(Item.class)) {
					if(en.getEntityId() == eid) {
						en.remove();
					}
				}
				
				// Removing by index after the loop avoids changing plug.stands while it is being
				// iterated.
				plug.stands.remove(id);
				plug.removing.remove(p);
				
				p.sendMessage(ChatColor.GREEN + plug.prefix + plug.t("pi-expo-removed"));
				
				e.setUseInteractedBlock(Event.Result.DENY);
				e.setUseItemInHand(Event.Result.DENY);
			}else if(plug.getting.contains(e.getPlayer())) { 
				// Owner lookup is one-shot: the mode is cleared whether or not a stand was
				// clicked.
				boolean itsExpo = false;
				for(Expo ex : plug.stands) {
					if(Utils.locEquals(ex, e.getClickedBlock().getLocation())) {
						itsExpo = true;
						e.getPlayer().sendMessage(ChatColor.GREEN + plug.prefix + plug.t("owner") + ": " + ex.getOwner());
					}
				}
				if(!itsExpo) {
					e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("not-expo"));
				}
				plug.getting.remove(e.getPlayer());
			}else{
				// With no mode active, a shop stand click needs exposicraft.buy and remembers the
				// stand in buy until the quantity arrives by chat.
				for(Expo ex : plug.stands) {
					if(Utils.locEquals(ex, e.getClickedBlock().getLocation())) {
						if(!e.getPlayer().hasPermission("exposicraft.buy")) {
							e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("oc-perm"));
							e.setUseInteractedBlock(Event.Result.DENY);
							e.setUseItemInHand(Event.Result.DENY);
							return;
						}
						if(!ex.isShop()) {
							e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("not-shop"));
							e.setUseInteractedBlock(Event.Result.DENY);
							e.setUseItemInHand(Event.Result.DENY);
							return;
						}
						plug.buying.add(e.getPlayer());
						plug.buy.put(e.getPlayer(), ex);
						e.getPlayer().sendMessage(ChatColor.GREEN + plug.prefix + plug.t("buy-inst") + ex.getPrice());
						e.setUseInteractedBlock(Event.Result.DENY);
						e.setUseItemInHand(Event.Result.DENY);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if(e.getPlayer().isOp()) {
			if(plug.newversion) {
				e.getPlayer().sendMessage(ChatColor.AQUA + "/!\\ " + plug.t("newversion") + " /!\\");
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		// Each mode and its paired map entry are dropped so no state stays keyed on a player who
		// left.
		if(plug.creating.contains(e.getPlayer())) {
			plug.creating.remove(e.getPlayer());
		}
		if(plug.creating_shop.contains(e.getPlayer())) {
			plug.creating_shop.remove(e.getPlayer());
			plug.shop_create.remove(e.getPlayer());
		}
		if(plug.removing.contains(e.getPlayer())) {
			plug.removing.remove(e.getPlayer());
		}
		if(plug.getting.contains(e.getPlayer())) {
			plug.getting.remove(e.getPlayer());
		}
		if(plug.buying.contains(e.getPlayer())) {
			plug.buying.remove(e.getPlayer());
			plug.buy.remove(e.getPlayer());
		}
	}
	
	// The synchronous chat event: purchases run on the main thread, with the other handlers.
	@EventHandler
	public void onPlayerChat(PlayerChatEvent e) {
		if(plug.buying.contains(e.getPlayer())) {
			// Text that is not a whole number, or is zero or less, is rejected but buying mode
			// stays on, so the next message is read again.
			int amount = -1;
			try {
				amount = Integer.parseInt(e.getMessage());
			}catch(Exception exc) {
				e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("specify-number"));
				e.setCancelled(true);
				return;
			}
			
			if(amount <= 0) {
				e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("specify-number"));
				e.setCancelled(true);
				return;
			}
			
			Expo ex = plug.buy.get(e.getPlayer());
			
			double price = ex.getPrice();
		
			double total = amount * price;
			
			int slot = e.getPlayer().getInventory().firstEmpty();
			
			// A full inventory ends the purchase with no charge.
			if(slot == -1) {
				e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("inventory-full"));
				e.setCancelled(true);
				plug.buying.remove(e.getPlayer());
				plug.buy.remove(e.getPlayer());
				return;
			}
			
			if(plug.eco.hasAccount(e.getPlayer().getName())) {
				double balance = plug.eco.getBalance(e.getPlayer().getName());
				// The balance must cover the full requested quantity even though fewer items may
				// end up delivered.
				if((balance - total) >= 0) {
					// Only the items that fit in the inventory are paid for.
					ItemStack is = new ItemStack(ex.getItem());
					is.setAmount(amount);
					// addItem returns the stacks that did not fit; e.g. 10 ordered at 2.5 with 4
					// left over gives amount 6 and a total of 15.0, moved from buyer to owner by
					// name.
					for(ItemStack left : e.getPlayer().getInventory().addItem(is).values()) {
						amount -= left.getAmount();
					}
					total = amount * price;
					plug.eco.withdrawPlayer(e.getPlayer().getName(), total);
					plug.eco.depositPlayer(ex.getOwner(), total);
					
					// The owner is told only if online under exactly the stored owner name.
					for(Player pl : Bukkit.getOnlinePlayers()) {
						if(pl.getName().equals(ex.getOwner())) {
							pl.sendMessage(ChatColor.GREEN + plug.prefix + e.getPlayer().getName() + plug.t("bought-you")
									.replace("<amount>", new StringBuilder().append(amount).toString())
									.replace("<id>", ex.getItem().getType().name())
									.replace("<total>", new StringBuilder().append(total).toString()));
						}
					}
					
					String bought = plug.t("bought")
							.replace("<amount>", new StringBuilder().append(amount).toString())
							.replace("<id>", ex.getItem().getType().name())
							.replace("<total>", new StringBuilder().append(total).toString());
					
					e.getPlayer().sendMessage(ChatColor.GREEN + plug.prefix + bought);
					
					plug.buying.remove(e.getPlayer());
					plug.buy.remove(e.getPlayer());
				}else{
					e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("insuffisant-money"));
					plug.buying.remove(e.getPlayer());
					plug.buy.remove(e.getPlayer());
				}
			}else{
				e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("no-account"));
				plug.buying.remove(e.getPlayer());
				plug.buy.remove(e.getPlayer());
			}
			
			// Cancelling keeps the typed quantity out of public chat.
			e.setCancelled(true);
		}
	}
	
}
