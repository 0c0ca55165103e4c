/*
 * Guards stand blocks against players and fire. Breaking a block that matches a stand is cancelled
 * with a message, placing a block directly on top of one is refused, and burning one is cancelled.
 * Each handler scans the plugin's shared stands list and tests every entry with Utils.locEquals.
 */
package fr.solnoza.ec.listeners;

import fr.solnoza.ec.Expo;
import fr.solnoza.ec.Main;
import fr.solnoza.ec.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockListener implements Listener {

	Main plug;
	
	public BlockListener(Main plugin) {
		plug = plugin;
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		for(Expo ex : plug.stands) {
			if(Utils.locEquals(ex, e.getBlock().getLocation())) {
				// Owners and holders of exposicraft.admin only get a hint to use the command
				// instead, because the break is cancelled for everyone.
				if(e.getPlayer().getName().equals(ex.getOwner()) || e.getPlayer().hasPermission("exposicraft.admin")) {
					e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("bbe-usecmd"));
				}else{
					e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("bbe-cantbreak"));
				}
				
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		// For example, placing at y=65 looks for a stand at y=64, so nothing can be stacked onto a
		// stand block.
		Location l = new Location(e.getBlock().getWorld(), e.getBlock().getLocation().getBlockX(), e.getBlock().getLocation().getBlockY(), e.getBlock().getLocation().getBlockZ());
		// The block right beneath the placed one
		Location newloc = new Location(l.getWorld(), l.getBlockX(), l.getY() - 1, l.getZ());
		
		for(Expo ex : plug.stands) {
			if (Utils.locEquals(ex, newloc)) {
				e.getPlayer().sendMessage(ChatColor.RED + plug.prefix + plug.t("bpe-cantbuildhere"));
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockBurn(BlockBurnEvent e) {
		for(Expo ex : plug.stands) {
			if(Utils.locEquals(ex, e.getBlock().getLocation())) {
				e.setCancelled(true);
			}
		}
	}
	
}
