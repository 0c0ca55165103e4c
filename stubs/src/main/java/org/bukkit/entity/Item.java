// Stand-in for Bukkit's Item: a dropped item stack in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack itemStack;
	private int pickupDelay;

	public Item(Location location, ItemStack itemStack) {
		super(location);
		setItemStack(itemStack);
	}

	public ItemStack getItemStack() {
		return new ItemStack(this.itemStack);
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = new ItemStack(itemStack);
	}

	public void setPickupDelay(int delay) {
		this.pickupDelay = delay;
	}
}
