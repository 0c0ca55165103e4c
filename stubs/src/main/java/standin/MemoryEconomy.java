// Stand-in for an economy plugin behind Vault: balances in memory, by player name.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MemoryEconomy implements Economy {
	/**
	 * The balance of each account.
	 */
	public final Map<String, Double> accounts = new HashMap<>();

	@Override
	public boolean hasAccount(String playerName) {
		return this.accounts.containsKey(playerName);
	}

	@Override
	public double getBalance(String playerName) {
		return this.accounts.getOrDefault(playerName, 0D);
	}

	@Override
	public boolean withdrawPlayer(String playerName, double amount) {
		if (!hasAccount(playerName) || getBalance(playerName) < amount) {
			return false;
		}
		this.accounts.put(playerName, getBalance(playerName) - amount);
		return true;
	}

	@Override
	public boolean depositPlayer(String playerName, double amount) {
		if (!hasAccount(playerName)) {
			return false;
		}
		this.accounts.put(playerName, getBalance(playerName) + amount);
		return true;
	}
}
