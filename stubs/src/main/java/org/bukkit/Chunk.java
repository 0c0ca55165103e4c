// Stand-in for Bukkit's Chunk: a 16x16 column of a world.
package org.bukkit;

import org.bukkit.entity.Entity;

/**
 * Finds its entities by scanning every world entity's block coordinates shifted by four.
 */
public class Chunk {
	private final World world;
	private final int x;
	private final int z;

	public Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	public int getX() {
		return this.x;
	}

	public int getZ() {
		return this.z;
	}

	public Entity[] getEntities() {
		return this.world.getEntities().stream()
				.filter(e -> e.getLocation().getBlockX() >> 4 == this.x && e.getLocation().getBlockZ() >> 4 == this.z)
				.toArray(Entity[]::new);
	}
}
