package fr.solnoza.ec;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * This class is the main exhibition class.
 */
public class Expo {
	/**
	 * The block the displayed item floats above. Its world and block coordinates are what
	 * Main.saveData writes.
	 */
	private Location support;
	private ItemStack item;
	private int entityId;
	private String owner;
	private boolean isShop;
	/**
	 * Main.loadData sets this to -1 for non-shops. The constructor itself stores whatever value is
	 * passed.
	 */
	private double price;

	/**
	 * Create the exhibition.
	 * 
	 * @param support
	 *            The support block of the display
	 * @param item
	 *            The displayed item
	 * @param owner
	 *            The owner of the exhibition
	 * @param isShop
	 *            Is it a shop?
	 * @param price
	 *            If isShop is true, which price? Ignored otherwise.
	 */
	public Expo(Location support, ItemStack item, String owner, boolean isShop,
			double price) {
		this.support = support;
		this.item = item;
		this.owner = owner;
		this.isShop = isShop;
		this.price = price;
		// Spawning happens in the constructor, so every new Expo puts a fresh item entity in the
		// world. Code that rebuilds the list must remove the old entities first (see Main.clear).
		create();
		System.out.println("Expo chunk: X="
				+ support.getWorld().getChunkAt(support).getX() + " Y="
				+ support.getWorld().getChunkAt(support).getZ());
	}

	/**
	 * Instantiates the exhibition
	 */
	public void create() {
		// Centers the item on the block and lifts it 1.3 above the block's base. For example,
		// support (10, 64, -3) gives (10.5, 65.3, -2.5).
		Location il = new Location(this.support.getWorld(),
				this.support.getBlockX() + 0.5, this.support.getBlockY() + 1.3,
				this.support.getBlockZ() + 0.5);
		Item i = this.support.getWorld().dropItem(il, this.item);
		i.setVelocity(new Vector(0, 0.01, 0));
		// Integer.MAX_VALUE keeps the displayed item from being picked up.
		i.setPickupDelay(Integer.MAX_VALUE);
		i.teleport(il);
		Utils.setMaxStackSize(i, 1);
		// The entity id is the only link to the spawned item. Main.clear finds and removes the
		// item by this id.
		this.entityId = i.getEntityId();
	}

	/**
	 * Returns the support location
	 * 
	 * @return the support location
	 */
	public Location getSupport() {
		return this.support;
	}

	/**
	 * Sets the support location
	 * 
	 * @param support
	 *            the support location
	 */
	public void setSupport(Location support) {
		this.support = support;
	}

	/**
	 * Gets the displayed item
	 * 
	 * @return displayed item
	 */
	public ItemStack getItem() {
		return this.item;
	}

	/**
	 * Sets the displayed item
	 * 
	 * @param item
	 *            the item
	 */
	public void setItem(ItemStack item) {
		this.item = item;
	}

	/**
	 * Get the EntityID
	 * 
	 * @return the entity id
	 */
	public int getEntityId() {
		return this.entityId;
	}

	/**
	 * Set the entityID
	 * 
	 * @param entityId
	 *            the entity id of the displayed item
	 */
	public void setEntityid(int entityId) {
		this.entityId = entityId;
	}

	/**
	 * Gets the owner
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		return this.owner;
	}

	/**
	 * Set the owner of this exhibition
	 * 
	 * @param owner
	 *            the owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Is this a shop?
	 * 
	 * @return true if it is a shop, else false
	 */
	public boolean isShop() {
		return this.isShop;
	}

	/**
	 * Sets this as a shop (or not).
	 * 
	 * @param isShop
	 *            true for a shop, else false
	 */
	public void setShop(boolean isShop) {
		this.isShop = isShop;
	}

	/**
	 * Gets the shop price
	 * 
	 * @return the price
	 */
	public double getPrice() {
		return this.price;
	}

	/**
	 * Sets the shop price
	 * 
	 * @param price
	 *            the price
	 */
	public void setPrice(double price) {
		this.price = price;
	}
}
