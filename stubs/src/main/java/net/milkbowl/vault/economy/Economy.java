// Stand-in for Vault's Economy: the accounts the plugin uses, by player name.
package net.milkbowl.vault.economy;

public interface Economy {
	boolean hasAccount(String playerName);

	double getBalance(String playerName);

	boolean withdrawPlayer(String playerName, double amount);

	boolean depositPlayer(String playerName, double amount);
}
