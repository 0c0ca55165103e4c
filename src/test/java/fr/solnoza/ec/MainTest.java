/*
 * Checks the plugin's life cycle: enabling and its failures, saving and loading stands across
 * restarts, the save and reload commands, the choice of language and the usage report. Files are
 * read and written in the test's plugins folder. restart disables the plugin, then starts a fresh
 * server and plugin on the same folder, so whatever a test wrote before restart is what the next
 * enable reads. enableLogged attaches a handler to the plugin's logger while plugins are enabled,
 * for failures that show only in the log.
 */
package fr.solnoza.ec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class MainTest extends StandInTest {

	private File file(String path) {
		return new File(this.plugins, path);
	}

	private void write(String path, String text) throws IOException {
		Files.writeString(file(path).toPath(), text);
	}

	private YamlConfiguration yaml(String path) {
		return YamlConfiguration.loadConfiguration(file(path));
	}

	/** Enables the loaded plugins and returns what the plugin logged. */
	private static String enableLogged(Server server, JavaPlugin plugin) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		plugin.getLogger().addHandler(handler);
		server.enablePlugins();
		// StreamHandler buffers its output, so it is flushed before the bytes are read back.
		handler.flush();
		return log.toString();
	}

	@Test
	void enable() {
		assertTrue(this.plugin.isEnabled());
		assertEquals("en", yaml("ExposiCraft/config.yml").getString("language"));
		assertTrue(file("ExposiCraft/data.yml").isFile() && file("ExposiCraft/lang/EN.yml").isFile()
				&& file("ExposiCraft/lang/FR.yml").isFile());
		run("/expo");
		// With no arguments the console gets the usage, expected to begin with the create display
		// form.
		assertTrue(this.console.server.getConsoleSender().messages.get(0).startsWith("/expo create display"));
	}

	@Test
	void enableFailures() throws Exception {
		// This server is built directly instead of through Console, so nothing Console sets up is
		// present; the test expects enabling to log register-eco-unable and leave the plugin
		// disabled.
		stop();
		Server server = new Server(this.plugins);
		JavaPlugin main = server.loadPlugin(Main.class.getClassLoader());
		assertTrue(enableLogged(server, main).contains(this.plugin.t("register-eco-unable")));
		assertFalse(main.isEnabled());
		// A regular file named PluginMetrics takes the folder's place, so Metrics cannot write
		// config.yml beneath it; the failure is logged as metrics-unable while the plugin still
		// enables.
		file("PluginMetrics/config.yml").delete();
		file("PluginMetrics").delete();
		write("PluginMetrics", "");
		// load builds the server and plugin without enabling them, so enableLogged can enable with
		// its handler already attached.
		load();
		assertTrue(enableLogged(this.console.server, this.plugin).contains(this.plugin.t("metrics-unable")));
		assertTrue(this.plugin.isEnabled());
	}

	@Test
	void disableSavesAndEnableLoads() throws Exception {
		run("join alice op", "money alice 0", "hold alice DIAMOND", "alice: /expo create display",
				"click alice 10 64 -3", "hold alice EMERALD", "alice: /expo create shop 7", "click alice -20 70 5");
		stop();
		// Disabling leaves no item entities, so the two found after restart come from data.yml.
		assertTrue(items().isEmpty());
		// The display's saved price is edited from -1.0 to 3.0, yet it must load back as a
		// non-shop priced -1.0.
		write("ExposiCraft/data.yml", Files.readString(file("ExposiCraft/data.yml").toPath()).replace("-1.0", "3.0"));
		start();
		assertEquals(2, items().size());
		assertEquals("alice DIAMOND 10 64 -3 false -1.0", describe(this.plugin.stands.get(0)));
		assertEquals("alice EMERALD -20 70 5 true 7.0", describe(this.plugin.stands.get(1)));
	}

	private static String describe(Expo ex) {
		return ex.getOwner() + " " + ex.getItem().getType() + " " + ex.getSupport().getBlockX() + " "
				+ ex.getSupport().getBlockY() + " " + ex.getSupport().getBlockZ() + " " + ex.isShop() + " "
				+ ex.getPrice();
	}

	@Test
	void reloadDataAsksFirst() {
		run("join alice op", "hold alice DIAMOND", "alice: /expo create display", "click alice 10 64 -3",
				"alice: /expo save", "alice: /expo create display", "click alice 0 64 0", "alice: /expo reload-data");
		assertTrue(told("alice", "oc-reload-data-confirm"));
		assertEquals(2, items().size());
		int saved = items().get(0).getEntityId();
		run("alice: /expo reload-data");
		assertTrue(told("alice", "oc-reload-data"));
		assertEquals(1, items().size());
		// The repeated command reloads from the save: one stand, shown by an item entity that is
		// new rather than the one that was there before.
		assertNotEquals(saved, items().get(0).getEntityId());
		assertEquals(1, this.plugin.stands.size());
	}

	@Test
	void saveNeedsAdmin() {
		run("join bob", "bob: /expo save", "bob: /expo reload-data", "bob: /expo reload-config");
		// Each of the three admin commands answers bob with oc-perm.
		assertEquals(3, player("bob").messages.stream().filter(m -> m.endsWith(this.plugin.t("oc-perm"))).count());
		run("join alice op", "alice: /expo create display", "click alice 10 64 -3", "alice: /expo save");
		assertTrue(told("alice", "oc-save-data"));
		// Saved stands are keyed from 0, so the first stand's owner is read at 0.owner.
		assertEquals("alice", yaml("ExposiCraft/data.yml").getString("0.owner"));
	}

	@Test
	void reloadConfig() throws Exception {
		// language fr switches the plugin's locale on reload-config.
		write("ExposiCraft/config.yml", "language: fr\n");
		run("/expo reload-config");
		assertTrue(this.console.server.getConsoleSender().messages.get(0).endsWith(this.plugin.t("oc-reload-config")));
		assertEquals("fr", this.plugin.locale);
		// A config without language falls back to en, and reloading writes the key back into the
		// file.
		write("ExposiCraft/config.yml", "other: 1\n");
		run("/expo reload-config");
		assertEquals("en", this.plugin.locale);
		assertEquals("en", yaml("ExposiCraft/config.yml").getString("language"));
		// A deleted config is written again with language en.
		file("ExposiCraft/config.yml").delete();
		run("/expo reload-config");
		assertEquals("en", yaml("ExposiCraft/config.yml").getString("language"));
	}

	@Test
	void language() throws Exception {
		// The bundled language files are read straight from the classpath, so the expected texts
		// do not depend on the copies the plugin writes out.
		YamlConfiguration fr = YamlConfiguration.loadConfiguration(Main.class.getResourceAsStream("/lang/FR.yml"));
		YamlConfiguration en = YamlConfiguration.loadConfiguration(Main.class.getResourceAsStream("/lang/EN.yml"));
		write("ExposiCraft/config.yml", "language: fr\n");
		restart();
		run("join alice", "alice: /expo cancel");
		assertTrue(player("alice").messages.get(0).endsWith(fr.getString("oc-notcreatingorremoving")));
		// An unknown language, de, falls back to the English texts.
		write("ExposiCraft/config.yml", "language: de\n");
		restart();
		assertEquals(en.getString("oc-perm"), this.plugin.t("oc-perm"));
	}

	@Test
	void metricsReportsUnlessOptedOut() throws Exception {
		BlockingQueue<String> reports = new LinkedBlockingQueue<>();
		// Port 0 on loopback lets the system pick a free port, and each request body is queued for
		// the test to wait on.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 answers with no body and ends the exchange.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		try {
			String url = "url: http://127.0.0.1:" + http.getAddress().getPort() + "/\n";
			// The config holds only a url, so on restart Metrics finds no guid and saves a new one
			// with the defaults. The report must carry that saved guid, the plugin's name and
			// version, and 0 players, since no one joined.
			write("PluginMetrics/config.yml", url);
			restart();
			String report = reports.poll(10, TimeUnit.SECONDS);
			assertEquals("guid=" + yaml("PluginMetrics/config.yml").getString("guid")
					+ "&plugin=ExposiCraft&version=1.0&players=0", report);
			// With opt-out true, nothing may arrive within 1.5 seconds; the earlier plugin's
			// thread sleeps 15 minutes after its post, so it cannot post in that window either.
			write("PluginMetrics/config.yml", url + "opt-out: true\n");
			restart();
			assertNull(reports.poll(1500, TimeUnit.MILLISECONDS));
		} finally {
			http.stop(0);
		}
	}
}
