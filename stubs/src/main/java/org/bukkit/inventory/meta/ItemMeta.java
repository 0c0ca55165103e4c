// Stand-in for Bukkit's ItemMeta: the maximum stack size.
package org.bukkit.inventory.meta;

public class ItemMeta {
	private Integer maxStackSize;

	public boolean hasMaxStackSize() {
		return this.maxStackSize != null;
	}

	public int getMaxStackSize() {
		return this.maxStackSize;
	}

	/**
	 * Any size is kept here; Bukkit allows only 1–99.
	 */
	public void setMaxStackSize(Integer max) {
		this.maxStackSize = max;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.maxStackSize = this.maxStackSize;
		return copy;
	}
}
