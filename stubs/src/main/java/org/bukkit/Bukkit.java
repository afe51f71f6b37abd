// Stand-in for the server API's Bukkit: hands each call to the running stand-in Server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
	static Server server;

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	/**
	 * Unlike Bukkit, this only prints and returns no recipient count.
	 */
	public static void broadcastMessage(String message) {
		server.out.println(message);
	}
}
