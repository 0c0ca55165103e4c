// Stand-in for Bukkit's Player: a name, op (an op holds every permission), the permissions granted,
// the item in hand and a 36-slot inventory.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	/**
	 * The permissions granted to this player.
	 */
	public final Set<String> permissions = new HashSet<>();
	private final boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public Player(String name, boolean op) {
		super(name);
		this.op = op;
	}

	public boolean isOp() {
		return this.op;
	}

	@Override
	public boolean hasPermission(String permission) {
		return this.op || this.permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		return this.itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		this.itemInHand = item;
	}

	public PlayerInventory getInventory() {
		return this.inventory;
	}
}
