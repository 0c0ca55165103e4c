package fr.solnoza.ec;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * This class holds helpers for the exhibitions and the listeners.
 */
public class Utils {

	/**
	 * Tells whether a location is in the support block of an exhibition.
	 * 
	 * @param ex
	 *            the exhibition
	 * @param loc
	 *            the location, whole or not
	 * @return true if it is in the same world and block as the support
	 */
	public static boolean locEquals(Expo ex, Location loc) {
		Location support = ex.getSupport();
		return support.getWorld().getName().equals(loc.getWorld().getName())
				&& support.getBlockX() == loc.getBlockX()
				&& support.getBlockY() == loc.getBlockY()
				&& support.getBlockZ() == loc.getBlockZ();
	}

	/**
	 * Sets the maximum stack size of a dropped item's stack.
	 * 
	 * @param item
	 *            the dropped item
	 * @param size
	 *            the maximum stack size
	 */
	public static void setMaxStackSize(Item item, int size) {
		ItemStack stack = item.getItemStack();
		ItemMeta meta = stack.getItemMeta();
		meta.setMaxStackSize(size);
		stack.setItemMeta(meta);
		item.setItemStack(stack);
	}
}
