// Stand-in for the server API's PluginManager: enables plug-ins and hands events to their
// @EventHandler methods. PlaceholderAPI counts as enabled: its stand-in is in the same jar.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Set<String> enabled = new HashSet<>(Set.of("PlaceholderAPI"));
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		enabled.add(plugin.getDescription().getName());
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		listeners.values().removeIf(owner -> owner == plugin);
		enabled.remove(plugin.getDescription().getName());
	}

	/**
	 * Unlike Bukkit, handlers are found on each call and run without priority order, and their
	 * exceptions propagate instead of being logged.
	 */
	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners.keySet()) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}
}
