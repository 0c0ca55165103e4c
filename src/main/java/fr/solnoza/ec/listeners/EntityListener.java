/*
 * Stops entities from altering stand blocks: a block change on a stand is cancelled, and so is an
 * explosion whose block list contains one.
 */
package fr.solnoza.ec.listeners;

import fr.solnoza.ec.Expo;
import fr.solnoza.ec.Main;
import fr.solnoza.ec.Utils;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class EntityListener implements Listener {

	Main plug;
	
	public EntityListener(Main plugin) {
		plug = plugin;
	}
	
	@EventHandler
	public void onEntityChangeBlock(EntityChangeBlockEvent e) {
		for(Expo ex : plug.stands) {
			if(Utils.locEquals(ex, e.getBlock().getLocation())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent e) {
		for(Expo ex : plug.stands) {
			for(Block b : e.blockList()) {
				if(Utils.locEquals(ex, b.getLocation())) {
					// One matching block cancels the entire blast rather than just sparing that
					// block.
					e.setCancelled(true);
				}
			}
		}
	}
	
	
}
