// Stand-in for Bukkit's Block: a position in a world, whose type the world holds.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Each lookup gives a new view, and its type is read from and written to the world.
 */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	public Location getLocation() {
		return new Location(this.world, this.x, this.y, this.z);
	}

	public Material getType() {
		return this.world.getType(this.x, this.y, this.z);
	}

	public void setType(Material type) {
		this.world.setType(this.x, this.y, this.z, type);
	}

	public Block getRelative(BlockFace face) {
		return this.world.getBlockAt(this.x + face.getModX(), this.y + face.getModY(), this.z + face.getModZ());
	}
}
