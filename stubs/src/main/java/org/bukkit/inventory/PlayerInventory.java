// Stand-in for Bukkit's PlayerInventory: 36 slots; an added stack takes the first empty slot.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	public int firstEmpty() {
		for (int i = 0; i < this.contents.length; i++) {
			if (this.contents[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the stacks; returns those that found no empty slot, by their index in the arguments.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int slot = firstEmpty();
			if (slot < 0) {
				left.put(i, items[i]);
			} else {
				this.contents[slot] = new ItemStack(items[i]);
			}
		}
		return left;
	}

	public ItemStack[] getContents() {
		return this.contents.clone();
	}
}
