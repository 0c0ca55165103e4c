// Stand-in for Bukkit's PluginManager: hands each event to the registered @EventHandler methods
// whose parameter type matches, from LOWEST to MONITOR priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here; Bukkit also registers the listener class's own
		// non-public handler methods.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler info = method.getAnnotation(EventHandler.class);
			if (info != null && method.getParameterCount() == 1) {
				this.handlers.add(new Handler(plugin, listener, method, info));
			}
		}
		this.handlers.sort(Comparator.comparing(h -> h.info().priority()));
	}

	/**
	 * Drops the handlers of a plugin being disabled.
	 */
	public void unregisterAll(JavaPlugin plugin) {
		this.handlers.removeIf(h -> h.plugin() == plugin);
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<>(this.handlers)) {
			if (h.method().getParameterTypes()[0].isInstance(event)
					&& !(h.info().ignoreCancelled() && event.isCancelled())) {
				try {
					h.method().invoke(h.listener(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					e.getCause().printStackTrace();
				}
			}
		}
	}

	private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler info) {
	}
}
