// Stand-in for Bukkit's EntityChangeBlockEvent: an entity is about to change a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityChangeBlockEvent extends Event implements Cancellable {
	private final Block block;

	public EntityChangeBlockEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return this.block;
	}
}
