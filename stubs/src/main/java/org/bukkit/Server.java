// Stand-in for the server API's Server and for the server itself, with its console (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public PrintStream out = System.out;
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		// Each new Server replaces Bukkit.server, whereas the real Bukkit.setServer refuses a
		// second server.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Loads and enables a plug-in jar, or a folder of its classes, with plugins/<name> for its data.
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugins.add(plugin);
		// Unlike Bukkit, there is no onLoad call or dependency check before enabling.
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	public String ping() throws Exception {
		ServerListPingEvent event = new ServerListPingEvent(InetAddress.getLoopbackAddress(), "A stand-in server");
		pluginManager.callEvent(event);
		return event.getMotd();
	}

	// The first word is the label, sent to the plug-in whose plugin.yml declares it.
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().containsKey(words[0])) {
				// The boolean from onCommand is dropped, whereas Bukkit sends the command's usage
				// on false; aliases are not looked up either.
				plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (File jar : server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(jar);
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
			if (line.equals("ping")) {
				server.out.println(server.ping());
			}
			else {
				server.dispatch(server.console, line);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			server.pluginManager.disablePlugin(plugin);
		}
	}
}
