// Stand-in for Bukkit's CommandSender: keeps the messages it receives and prints each as
// "[<name>] <message>", colours stripped.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public abstract class CommandSender {
	/**
	 * The messages received, in order, colour codes kept.
	 */
	public final List<String> messages = new ArrayList<>();
	private final String name;

	protected CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void sendMessage(String message) {
		this.messages.add(message);
		System.out.println("[" + this.name + "] " + ChatColor.stripColor(message));
	}

	public abstract boolean hasPermission(String permission);
}
