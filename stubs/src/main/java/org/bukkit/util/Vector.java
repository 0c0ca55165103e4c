// Stand-in for Bukkit's Vector (the stand-in server has no physics, so it keeps no value).
package org.bukkit.util;

public class Vector {
	public Vector(double x, double y, double z) {
	}
}
