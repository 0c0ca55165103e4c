// Stand-in for Bukkit's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final Player player;

	public BlockPlaceEvent(Block placedBlock, Player player) {
		super(placedBlock);
		this.player = player;
	}

	public Player getPlayer() {
		return this.player;
	}
}
