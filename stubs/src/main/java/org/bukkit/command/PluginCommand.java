// Stand-in for Bukkit's PluginCommand: a command declared in plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
	private final String usage;
	/**
	 * Null until setExecutor is called; Bukkit starts it as the owning plugin.
	 */
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public String getUsage() {
		return this.usage;
	}

	public CommandExecutor getExecutor() {
		return this.executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
