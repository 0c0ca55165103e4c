// Stand-in for Bukkit's Material: a few common blocks and items.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, GRASS_BLOCK, OAK_PLANKS, GLASS, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, APPLE, BREAD
}
