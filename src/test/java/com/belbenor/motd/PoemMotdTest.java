/*
 * Runs the PoemMotd plugin end to end in the in-process Server. Each test gets a fresh temporary
 * plugins folder, enables the compiled plugin from target/classes and captures server output as
 * UTF-8. Tests act through dispatch, ping, onTabComplete and PlaceholderAPI.setPlaceholders, then
 * check the console text, the MOTD or the saved config.yml. Poem and update lookups go to a local
 * WebServer on a free port.
 */
package com.belbenor.motd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebServer;

public class PoemMotdTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream console = new ByteArrayOutputStream();
	Server server;
	PoemMotd plugin;
	File config;
	String message;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		// Set before load so that messages printed during onEnable land in console, and autoflush
		// makes each println visible at once.
		server.out = new PrintStream(console, true, "UTF-8");
		plugin = (PoemMotd) server.load(new File("target/classes"));
		config = new File(folder.getRoot(), "PoemMotd/config.yml");
	}

	String run(String line) throws Exception {
		// Cleared first so that the result holds only this command's output.
		console.reset();
		server.dispatch(Bukkit.getConsoleSender(), line);
		return console.toString("UTF-8");
	}

	List<String> complete(CommandSender sender, String... args) {
		return plugin.onTabComplete(sender, new Command("poem"), "poem", args);
	}

	// A sender with only this permission.
	CommandSender holder(String permission) {
		// The last text sent is kept in message, and permission checks pass only for the exact
		// string given.
		return new CommandSender() {
			public void sendMessage(String text) {
				message = text;
			}

			public boolean hasPermission(String asked) {
				return asked.equals(permission);
			}
		};
	}

	@Test
	public void enableWritesConfigAndRegistersTheExpansion() throws Exception {
		assertTrue(config.exists());
		assertSame(plugin.se, PlaceholderAPI.expansions.get("poemmotd"));
	}

	@Test
	public void pingBeforeAnyPoemShowsDefaultMotd() throws Exception {
		// The fetch from port 1 on localhost is expected to fail, so the default MOTD stays; with
		// Debug on, the failure must show in the console.
		plugin.getConfig().set("PoemUrl", "http://localhost:1/");
		plugin.getConfig().set("Debug", true);
		assertEquals("§b诗词MOTD §7- §e正在获取诗词", server.ping());
		assertTrue(console.toString("UTF-8").contains("获取诗词失败"));
	}

	@Test
	public void helpVersionAndUnknownCommand() throws Exception {
		assertTrue(run("poem help").contains("§b/poem reload §e重载插件"));
		assertTrue(run("poem version").contains("§bVersion: 1.0"));
		assertTrue(run("poem nothing").contains("未知指令"));
	}

	/**
	 * Port 0 lets the system choose a free port, and the returned base URL points at that port.
	 */
	String web(String version, List<String> poems) throws Exception {
		return "http://localhost:" + WebServer.start(0, version, poems).getAddress().getPort();
	}

	@Test
	public void pingShowsAPoemFetchedOncePerCoolTime() throws Exception {
		// A mutable list with one poem: the random pick is fixed, and later edits change what the
		// server answers.
		List<String> poems = new ArrayList<>(List.of("春眠不觉晓\t孟浩然"));
		plugin.getConfig().set("PoemUrl", web("1.0", poems) + "/api/word.php?type=json");
		assertEquals("§a春眠不觉晓 §7—— §e孟浩然", server.ping());
		poems.set(0, "白日依山尽\t王之涣");
		// The same answer after the poem changed shows that the MOTD is reused until the cool time
		// passes.
		assertEquals("§a春眠不觉晓 §7—— §e孟浩然", server.ping());
		// A cool time of zero forces a fresh fetch, and Traditional converts both the word and the
		// author.
		plugin.cooltime = 0;
		plugin.getConfig().set("Traditional", true);
		assertEquals("§a白日依山盡 §7—— §e王之渙", server.ping());
	}

	@Test
	public void updateCheck() throws Exception {
		// Same version, newer version, then an unreachable host: the console must show up to date,
		// new version and failure in that order.
		for (String address : List.of(web("1.0", null), web("2.0", null), "http://localhost:1")) {
			plugin.getConfig().set("UpdateUrl", address + "/plugins/PoemMotd/version.txt");
			plugin.updateCheck();
		}
		assertTrue(console.toString("UTF-8").matches("(?s).*当前已经是最新版本.*检测到新版本:2.0.*检查更新失败.*"));
	}

	@Test
	public void setMotdSavesTheFormat() throws Exception {
		assertTrue(run("poem setMotd &aHello %poemmotd_word%").contains("格式设置成功"));
		// The saved value ends with a space, so each argument is stored followed by one space.
		assertTrue(Files.readString(config.toPath()).contains("Format: '&aHello %poemmotd_word% '"));
		assertTrue(run("poem setMotd").contains("错误格式"));
	}

	@Test
	public void onlyHoldersOfPoemMotdAdminMayUseIt() throws Exception {
		for (String line : List.of("poem setMotd hi", "poem reload", "poem help", "poem version")) {
			server.dispatch(holder("other"), line);
			assertTrue(message.contains("你没有权限这么做"));
		}
		assertEquals(List.of(), complete(holder("other"), ""));
		CommandSender admin = holder("PoemMotd.admin");
		server.dispatch(admin, "poem setMotd hi");
		assertTrue(message.contains("格式设置成功"));
		assertEquals(List.of("help", "reload", "version", "setMotd"), complete(admin, ""));
		assertEquals(List.of("[MOTD]"), complete(admin, "setMotd", ""));
	}

	@Test
	public void reloadTakesUpTheEditedConfig() throws Exception {
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Traditional: false", "Traditional: true"));
		String said = run("poem reload");
		// The unload message is still simplified while the completion message is traditional, so
		// the edited config is read between them.
		assertTrue(said.contains("已成功卸载") && said.contains("重載完成"));
		plugin.say("请检查");
		assertTrue(console.toString("UTF-8").contains("請檢查"));
	}

	@Test
	public void placeholders() {
		assertEquals("&c变量错误", PlaceholderAPI.setPlaceholders(new Player() {}, "%poemmotd_ping%"));
		new PlaceholderExpansion() {
			public String getIdentifier() {
				return "player";
			}

			public String onRequest(OfflinePlayer player, String params) {
				return "1500";
			}
		}.register();
		// With the player expansion answering 1500 to every request, the ping text must fall
		// between 500ms and 549ms.
		assertTrue(PlaceholderAPI.setPlaceholders(new Player() {}, "%poemmotd_ping%").matches("5[0-4][0-9]ms"));
		assertEquals("&c变量错误 &c变量错误", PlaceholderAPI.setPlaceholders(null, "%poemmotd_ping% %poemmotd_word%"));
	}
}
