// Stand-in for Bukkit's Entity: an id and a location (no physics); gone from its world once removed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public abstract class Entity {
	private static int nextId = 1;
	private final int id = nextId++;
	private Location location;
	private boolean dead;

	protected Entity(Location location) {
		this.location = location;
	}

	public int getEntityId() {
		return this.id;
	}

	public Location getLocation() {
		return this.location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public void setVelocity(Vector velocity) {
	}

	public void remove() {
		this.dead = true;
	}

	public boolean isDead() {
		return this.dead;
	}
}
