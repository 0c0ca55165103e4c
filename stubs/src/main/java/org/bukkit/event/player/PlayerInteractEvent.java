// Stand-in for Bukkit's PlayerInteractEvent: cancelled when the use of the clicked block is denied.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Block clickedBlock;
	private Result useClickedBlock = Result.DEFAULT;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock) {
		super(player);
		this.action = action;
		this.clickedBlock = clickedBlock;
	}

	public Action getAction() {
		return this.action;
	}

	public Block getClickedBlock() {
		return this.clickedBlock;
	}

	public void setUseInteractedBlock(Result useInteractedBlock) {
		this.useClickedBlock = useInteractedBlock;
	}

	public void setUseItemInHand(Result useItemInHand) {
	}

	/**
	 * The inherited cancelled flag is ignored here, so setCancelled(true) has no effect; Bukkit's
	 * setCancelled denies the block use.
	 */
	@Override
	public boolean isCancelled() {
		return this.useClickedBlock == Result.DENY;
	}
}
