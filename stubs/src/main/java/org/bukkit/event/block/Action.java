// Stand-in for Bukkit's Action: the click the stand-in server delivers.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK
}
