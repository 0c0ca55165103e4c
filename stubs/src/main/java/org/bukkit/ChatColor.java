// Stand-in for Bukkit's ChatColor: the colours the plugin uses, as section-sign codes.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + this.code;
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("\u00A7.", "");
	}
}
