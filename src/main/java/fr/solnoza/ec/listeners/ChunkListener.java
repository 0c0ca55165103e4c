/*
 * Keeps stand item entities in step with chunk loading. When a chunk holding a stand's support
 * block unloads, the entity whose id matches the stand's is removed. When such a chunk loads, the
 * stand's create() is called again. Both handlers match chunks by X, Z and world name and log each
 * action.
 */
package fr.solnoza.ec.listeners;

import fr.solnoza.ec.Expo;
import fr.solnoza.ec.Main;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {

	private Main plugin;
	
	public ChunkListener(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * MONITOR with ignoreCancelled means this removal runs last and only for unloads no other
	 * handler cancelled, so an item is not dropped from a chunk that stays loaded.
	 */
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onChunkUnload(ChunkUnloadEvent e) {
		for(Expo ex : plugin.stands) {
			Chunk c = ex.getSupport().getChunk();
			if(c.getX() == e.getChunk().getX() && c.getZ() == e.getChunk().getZ() && c.getWorld().getName().equals(e.getWorld().getName())) {
				for(Entity en : e.getChunk().getEntities()) {
					if(en.getEntityId() == ex.getEntityId()) {
						en.remove();
						plugin.getLogger().info("Chunk X="+e.getChunk().getX()+" Z="+e.getChunk().getZ()+" W="+e.getWorld().getName()+" unloaded, item "+ex.getEntityId()+" removed");
					}
				}
				
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onChunkLoad(ChunkLoadEvent e) {
		for(Expo ex : plugin.stands) {
			Chunk c = ex.getSupport().getChunk();
			if(c.getX() == e.getChunk().getX() && c.getZ() == e.getChunk().getZ() && c.getWorld().getName().equals(e.getWorld().getName())) {
				ex.create();
				plugin.getLogger().info("Chunk X="+e.getChunk().getX()+" Z="+e.getChunk().getZ()+" W="+e.getWorld().getName()+" loaded, item "+ex.getEntityId()+" created");
			}
		}
	}
	
}
