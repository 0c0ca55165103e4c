// Stand-in for Bukkit's World: blocks (AIR until set) and item entities, in memory.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Block types stay AIR until set, and every entity query first drops dead entities, then returns a
 * copy.
 */
public class World {
	private final String name;
	private final Map<List<Integer>, Material> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		return this.blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) {
		this.blocks.put(List.of(x, y, z), type);
	}

	public Chunk getChunkAt(int x, int z) {
		return new Chunk(this, x, z);
	}

	public Chunk getChunkAt(Location location) {
		return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
	}

	public Item dropItem(Location location, ItemStack item) {
		Item entity = new Item(location, item);
		this.entities.add(entity);
		return entity;
	}

	public List<Entity> getEntities() {
		this.entities.removeIf(Entity::isDead);
		return new ArrayList<>(this.entities);
	}

	public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
		return getEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}
}
