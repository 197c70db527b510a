/*
 * Stand-in for the Bukkit server (stubs/): the loaded plug-ins, their listeners and permission
 * nodes.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.permissions.Permission;

/**
 * Unlike Bukkit, where PluginManager is an interface and any event can be called, this is a class
 * whose callEvent takes only player events.
 */
public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final Set<Plugin> enabled = new HashSet<Plugin>();
	private final Set<String> permissions = new HashSet<String>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		Plugin plugin;
		Listener listener;
		Method method;
		EventPriority priority;
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<Plugin> getPlugins() {
		return new ArrayList<Plugin>(plugins.values());
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			server.getLogger().info("Enabling " + plugin.getName());
			plugin.onEnable();
		}
	}

	/**
	 * Disables an enabled plug-in: its listeners and tasks stop.
	 */
	public void disablePlugin(Plugin plugin) {
		if (!enabled.remove(plugin)) {
			return;
		}
		server.getLogger().info("Disabling " + plugin.getName());
		plugin.onDisable();
		server.getScheduler().cancelTasks(plugin);
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.plugin == plugin) {
				handlers.remove(handler);
			}
		}
	}

	/**
	 * Refuses a node that is registered already.
	 */
	public void addPermission(Permission permission) {
		if (!permissions.add(permission.getName())) {
			throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
		}
	}

	/**
	 * Registers the listener's @EventHandler methods, kept in priority order.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned and a plug-in that is not enabled is not refused, unlike
		// Bukkit, which also scans declared methods and throws for such a plug-in.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation == null) {
				continue;
			}
			Handler handler = new Handler();
			handler.plugin = plugin;
			handler.listener = listener;
			handler.method = method;
			handler.priority = annotation.priority();
			int at = 0;
			while (at < handlers.size() && handlers.get(at).priority.compareTo(handler.priority) <= 0) {
				at++;
			}
			handlers.add(at, handler);
		}
	}

	/**
	 * Calls each handler of the event's type; one that throws is logged and the rest still run.
	 */
	public void callEvent(PlayerEvent event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				server.getLogger().severe("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName() + ": " + e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
