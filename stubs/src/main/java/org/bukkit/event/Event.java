// Stand-in for Bukkit's Event. The stand-in keeps here the cancelled flag of every Cancellable event.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public enum Result {
		DENY, DEFAULT, ALLOW
	}
}
