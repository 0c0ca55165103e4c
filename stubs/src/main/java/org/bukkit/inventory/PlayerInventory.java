// Stand-in for Bukkit's PlayerInventory: 36 slots; an added stack fills the first empty slots, at
// most its max stack size in each.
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
	 * Adds the stacks; returns what found no empty slot, by their index in the arguments.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack rest = new ItemStack(items[i]);
			for (int slot = firstEmpty(); slot >= 0 && rest.getAmount() > 0; slot = firstEmpty()) {
				this.contents[slot] = new ItemStack(rest);
				this.contents[slot].setAmount(Math.min(rest.getAmount(), rest.getMaxStackSize()));
				rest.setAmount(rest.getAmount() - this.contents[slot].getAmount());
			}
			if (rest.getAmount() > 0) {
				left.put(i, rest);
			}
		}
		return left;
	}

	public ItemStack[] getContents() {
		return this.contents.clone();
	}
}
