/*
 * Runs the plug-in end to end. Each test boots a Server on a fresh temporary folder, feeds it
 * console lines through run, and asserts on the printed output with colour codes stripped. start
 * can rewrite the bundled config.yml with pairs of texts before boot, so a test flips one setting
 * without keeping a config file of its own. The update and stats tests point the xchat.updateURL
 * and xchat.statsURL system properties at a local HttpServer, and stop clears those properties and
 * sends "stop" after every test.
 */
package com.github.quariria.xchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.quariria.xchat.listeners.ChatListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.WebStandIn;

/**
 * Each job through the stand-in server, as console lines. Channels and last messages are static
 * in the plug-in, so each test has players of its own.
 */
class XtensiveChatTest {
	/**
	 * JUnit gives each test a new folder, so plugins/XtensiveChat and its files never carry over
	 * from one test to another.
	 */
	@TempDir
	File root;
	/**
	 * Holds everything the server prints: "to NAME: text" for messages and "[LEVEL] text" for log
	 * records. start and run reset it first, so each returns only its own output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * Starts the server; with replacements, the default config.yml is written first, each pair of
	 * texts in it replaced.
	 */
	private String start(String... replacements) throws Exception {
		// With no replacements, no config.yml is written and the plug-in saves its default one on
		// enable, as the first test checks.
		if (replacements.length > 0) {
			String config = new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes(), StandardCharsets.UTF_8);
			for (int i = 0; i < replacements.length; i += 2) {
				// Fails at once if the bundled text has changed, because replace would otherwise
				// do nothing and the test would quietly run on the default setting. Replacements
				// must come in pairs: an odd count reads past the array end.
				assertTrue(config.contains(replacements[i]), replacements[i]);
				config = config.replace(replacements[i], replacements[i + 1]);
			}
			// The plug-in folder does not exist yet in a new root.
			folder().mkdirs();
			Files.write(file("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// Resetting before boot keeps the returned log to this start only, which matters where a
		// test starts a second server.
		out.reset();
		// Autoflush writes each println straight into the buffer, so printed sees it at once.
		server = new Server(root, new PrintStream(out, true, "UTF-8"));
		server.start();
		return printed();
	}

	/**
	 * Runs console lines and returns what they printed.
	 */
	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return printed();
	}

	private String printed() {
		// Removes the section sign and the character after it. For example, "&aFirst" is
		// translated to "§aFirst" and compares as "First", while an untranslated "&c" stays in the
		// text.
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	private File folder() {
		return new File(root, "plugins/XtensiveChat");
	}

	private File file(String name) {
		return new File(folder(), name);
	}

	@AfterEach
	void stop() {
		// System properties are shared by the whole JVM, so a later test would otherwise reach a
		// port that is already closed.
		System.clearProperty("xchat.updateURL");
		System.clearProperty("xchat.statsURL");
		// The server is null when a test fails before start.
		if (server != null) {
			server.handle("stop");
		}
	}

	@Test
	void enableSavesFilesRegistersChannelNodesAndDisablesEssentialsChat() throws Exception {
		String log = start();
		assertTrue(file("config.yml").exists());
		assertTrue(file("Broadcasts.txt").exists());
		assertTrue(file("XtensiveChat Chat Log.txt").exists());
		assertTrue(log.contains("[INFO] Permission node registered: xchat.channel.trade"));
		assertFalse(log.contains("xchat.channel.common"));
		assertFalse(log.contains("xchat.channel.admin"));
		assertTrue(log.contains("[INFO] Disabling EssentialsChat"));
	}

	@Test
	void joinSendsTheMotdAndPutsThePlayerInTheCommonChannel() throws Exception {
		start();
		assertTrue(run("join Alice").contains("to Alice: Welcome to the server, Alice!"));
		assertTrue(ChatListener.getChannelByName("common").isMember("Alice"));
	}

	@Test
	void chatReachesTheChannelFormattedAndTheLogAsPlainText() throws Exception {
		start();
		// Cal and Dee are ops so they may join trade and admin. Dee sits in admin yet receives
		// trade chat, while Bea in common does not.
		run("join Bea", "join Cal", "op Cal", "chat Cal /channel trade", "join Dee", "op Dee", "chat Dee /channel admin");
		// Cal is an op and so holds the colour node; "&a" is translated and then stripped by
		// printed.
		String seen = run("chat Cal selling &awood");
		assertTrue(seen.contains("to Cal: [trade] Cal: selling wood"));
		assertTrue(seen.contains("to Dee: [trade] Cal: selling wood"));
		assertFalse(seen.contains("to Bea"));
		seen = run("chat Bea hello all");
		assertTrue(seen.contains("to Cal: [common] Bea: hello all"));
		// No "<Bea>" line means the listener cancelled the server's own broadcast of the chat
		// event.
		assertFalse(seen.contains("<Bea>"));
		List<String> log = Files.readAllLines(file("XtensiveChat Chat Log.txt").toPath(), StandardCharsets.UTF_8);
		// The log line holds no colour code, only "[date time][channel] name: text".
		assertTrue(log.get(0).matches("\\[\\d\\d/\\d+/\\d{4} [\\d:]{8}\\]\\[trade\\] Cal: selling wood"), log.get(0));
	}

	@Test
	void messageRulesApplyInTurn() throws Exception {
		// Turns on the custom rule that later turns "n00b" into "[censored]".
		start("CustomRegex: false", "CustomRegex: true");
		run("join Eli");
		assertTrue(run("chat Eli same text").contains("to Eli: [common] Eli: same text"));
		// assertEquals on the exact output shows that a repeated message reaches nobody; only the
		// warning is sent.
		assertEquals("to Eli: Please do not send duplicate messages.\n", run("chat Eli same text"));
		assertTrue(run("chat Eli other text").contains("Eli: other text"));
		// Without the colour node "&c" is left as typed.
		assertTrue(run("chat Eli &ccolour").contains("Eli: &ccolour"));
		assertTrue(run("chat Eli brb").contains("Eli: be right back"));
		// A URL with a scheme and an IP with a port are both replaced, but the next line shows
		// that a bare www address passes.
		assertTrue(run("chat Eli see http://example.org/x at 203.0.113.5:25565").contains("Eli: see [link removed] at [link removed]"));
		assertTrue(run("chat Eli see www.example.com/rules").contains("Eli: see www.example.com/rules"));
		assertTrue(run("chat Eli a BadWord").contains("Eli: a ****"));
		assertTrue(run("chat Eli you n00b").contains("Eli: you [censored]"));
		// Each bypass node lifts one filter, so the next message keeps all three kinds of text.
		run("perm Eli xchat.bypass.linkFilter", "perm Eli xchat.bypass.blacklist", "perm Eli xchat.bypass.customfilter");
		assertTrue(run("chat Eli n00b badword at www.example.org").contains("Eli: n00b badword at www.example.org"));
		run("perm Eli xchat.chat.color");
		assertTrue(run("chat Eli &ccoloured").contains("Eli: coloured"));
	}

	@Test
	void rangedChatReachesNearbyMembersShoutTheWorldAndGlobalEveryone() throws Exception {
		start("RangedChat: false", "RangedChat: true");
		// Fay and Gil start at the origin, so Gil is in range; Hub at x 60 is not.
		run("join Fay", "join Gil", "join Hub", "move Hub 60 0 0");
		String seen = run("chat Fay psst");
		assertTrue(seen.contains("to Gil: [common] Fay: psst"));
		assertFalse(seen.contains("to Hub"));
		// Gil keeps the same coordinates in another world and drops out of range; Hub at x 10
		// comes into it.
		run("move Gil 0 0 0 nether", "move Hub 10 0 0");
		seen = run("chat Fay psst again");
		assertTrue(seen.contains("to Hub: [common] Fay: psst again"));
		assertFalse(seen.contains("to Gil"));
		// The "!" prefix is removed from the text, and Gil in the other world still gets nothing.
		seen = run("chat Fay !hey");
		assertTrue(seen.contains("to Hub: [common] Fay: hey"));
		assertFalse(seen.contains("to Gil"));
		// A "#" message reaches Gil across worlds.
		assertTrue(run("chat Fay #hello").contains("to Gil: [common] Fay: hello"));
	}

	@Test
	void channelCommandListsChannelsAndMovesThePlayer() throws Exception {
		start();
		run("join Ida", "perm Ida xchat.channel.list", "perm Ida xchat.channel.trade");
		// /ch is an alias of /channel.
		assertTrue(run("chat Ida /ch list").contains("to Ida: trade"));
		assertTrue(run("chat Ida /channel trade").contains("to Ida: You are now in the channel: trade"));
		assertTrue(ChatListener.getChannelByName("trade").isMember("Ida"));
		assertFalse(ChatListener.getChannelByName("common").isMember("Ida"));
	}

	@Test
	void channelCommandRefusals() throws Exception {
		start();
		run("join Jon");
		assertTrue(run("chat Jon /channel list").contains("to Jon: You do not have permission to do that"));
		assertTrue(run("chat Jon /channel trade").contains("to Jon: You do not have permission to join that channel!"));
		run("op Jon");
		// An op is still refused a channel that is disabled.
		assertTrue(run("chat Jon /channel roleplay").contains("to Jon: The requested channel has been temporarily disabled"));
		assertTrue(run("chat Jon /channel nowhere").contains("to Jon: It seems the chat channel nowhere does not exist"));
		assertTrue(run("chat Jon /channel").contains("to Jon: Too few arguments provided!"));
		// A line starting with "/" runs as the console, which is not a player.
		assertTrue(run("/channel trade").contains("to CONSOLE: You must be a player to switch channels"));
		// None of the refusals moved Jon out of common.
		assertTrue(ChatListener.getChannelByName("common").isMember("Jon"));
	}

	@Test
	void broadcastCommandTurnsTheBroadcasterOffAndOn() throws Exception {
		start();
		run("join Kai");
		assertTrue(run("chat Kai /br off").contains("to Kai: You do not have permission to do that"));
		run("perm Kai xchat.broadcast.toggle");
		assertTrue(run("chat Kai /br off").contains("to Kai: Xchat broadcaster is now turned off!"));
		// Tick 20 is when the first broadcast would fire, as the next test shows, so silence here
		// means the broadcaster is off.
		assertFalse(run("tick 20").contains("to Kai"));
		assertTrue(run("chat Kai /broadcast on").contains("to Kai: Xchat broadcaster is now turned on!"));
		assertTrue(run("tick 6000").contains("to Kai: Welcome!"));
		String seen = run("chat Kai /br maybe");
		assertTrue(seen.contains("to Kai: Strange argument provided: maybe"));
		assertTrue(seen.contains("to Kai: XtensiveChat Help:"));
	}

	@Test
	void broadcasterSendsTheLinesInTurnSkippingCommentsAndWrapsRound() throws Exception {
		start();
		// The file is rewritten after start and no reload is run, yet these lines are what gets
		// broadcast.
		Files.write(file("Broadcasts.txt").toPath(), "// a comment\n&aFirst\nSecond\n".getBytes(StandardCharsets.UTF_8));
		run("join Lou");
		// Trace: tick 19 sends nothing, and the 20th tick sends the first line. The comment line
		// is skipped, then each 6000 ticks sends the next line, and after "Second" the list wraps
		// back to "First".
		assertEquals("", run("tick 19"));
		assertEquals("to Lou: First\n", run("tick 1"));
		assertEquals("to Lou: Second\n", run("tick 6000"));
		assertEquals("to Lou: First\n", run("tick 6000"));
		Files.write(file("Broadcasts.txt").toPath(), "// only a comment\n".getBytes(StandardCharsets.UTF_8));
		// A file with only comments leaves nothing to send.
		run("/xchat reload broadcaster");
		assertEquals("", run("tick 6000"));
		// With Broadcaster set to off, a config reload stops the broadcaster even though
		// Broadcasts.txt is unchanged.
		Files.write(file("config.yml").toPath(), Files.readString(file("config.yml").toPath()).replace("Broadcaster: 'on'", "Broadcaster: 'off'").getBytes(StandardCharsets.UTF_8));
		run("/xchat reload config");
		assertEquals("", run("tick 6000"));
	}

	@Test
	void xchatReloadKeepsEveryPlayersChannel() throws Exception {
		start();
		run("join Max", "join Ned", "op Ned", "chat Ned /channel trade");
		// Both the channel reload and the full reload must keep members where they were. Ned
		// switches to common and back so the next round starts from trade again.
		for (String reload : new String[] { "/xchat reload channels", "/xc reload" }) {
			assertTrue(run(reload).contains("reloaded!"));
			assertTrue(run("chat Max hi after " + reload).contains("to Max: [common] Max: hi after"));
			assertTrue(run("chat Ned deal after " + reload).contains("to Ned: [trade] Ned: deal after"));
			assertTrue(run("chat Ned /ch common").contains("to Ned: You are now in the channel: common"));
			run("chat Ned /ch trade");
		}
	}

	@Test
	void xchatAnswersEachArgument() throws Exception {
		start();
		run("join Oda");
		// The empty part gives "xchat reload " with a trailing space, and split drops the trailing
		// empty word, so it is a plain reload. A player with no nodes is refused every form.
		for (String part : new String[] { "", "config", "broadcaster", "channels" }) {
			assertTrue(run("chat Oda /xchat reload " + part).contains("to Oda: You do not have permission to do that!"));
		}
		// The welcome text changes on disk, and only players who join after the config reload see
		// "Hello".
		Files.write(file("config.yml").toPath(), Files.readString(file("config.yml").toPath()).replace("Welcome to the server", "Hello").getBytes(StandardCharsets.UTF_8));
		assertTrue(run("/xchat reload config").contains("to CONSOLE: XtensiveChat config reloaded!"));
		assertTrue(run("join Pia").contains("to Pia: Hello, Pia!"));
		assertTrue(run("/xc reload broadcaster").contains("to CONSOLE: XtensiveChat broadcaster reloaded!"));
		assertTrue(run("/xc help").contains("to CONSOLE: XtensiveChat Help:"));
		assertTrue(run("/xc ?").contains("to CONSOLE: XtensiveChat Help:"));
		String seen = run("/xc bogus");
		assertTrue(seen.contains("to CONSOLE: Strange argument provided: bogus"));
		assertTrue(seen.contains("to CONSOLE: XtensiveChat Help:"));
		assertTrue(run("/xc").contains("to CONSOLE: Too few arguments provided!"));
	}

	@Test
	void kickedOrQuittingPlayersLeaveTheirChannel() throws Exception {
		start();
		// kick fires the kick event and then the quit event, while quit fires only the quit event;
		// either way the player leaves common.
		run("join Quy", "join Rex", "kick Quy", "quit Rex");
		assertFalse(ChatListener.getChannelByName("common").isMember("Quy"));
		assertFalse(ChatListener.getChannelByName("common").isMember("Rex"));
	}

	@Test
	void updateCheckAnswersThePlayerOrTheLog() throws Exception {
		// The file is served at the update URL. "version=1.5" makes the check report an update,
		// and "version=1.0" makes it report up to date.
		File version = new File(root, "MasterVersion.txt");
		Files.write(version.toPath(), "version=1.5\n".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer web = WebStandIn.start(0, version, new PrintStream(new ByteArrayOutputStream()));
		System.setProperty("xchat.updateURL", "http://127.0.0.1:" + web.getAddress().getPort() + "/");
		try {
			// OnStart checks at boot, and OnAdminJoin checks when an op joins.
			assertTrue(start("OnStart: false", "OnStart: true", "OnAdminJoin: false", "OnAdminJoin: true").contains("[INFO] [XtensiveChat] An updated version is available!"));
			run("op Sam");
			assertTrue(run("join Sam").contains("to Sam: [Xchat] An updated version is available!"));
			// The file changes while the server runs, and the next check reports the new answer.
			Files.write(version.toPath(), "version=1.0\n".getBytes(StandardCharsets.UTF_8));
			assertTrue(run("chat Sam /xchat check").contains("to Sam: [Xchat] up to date!"));
		} finally {
			web.stop(0);
		}
		assertTrue(run("/xchat check").contains("[INFO] [XtensiveChat] Xchat is up to date!"));
	}

	@Test
	void statsPostTheNameAndPlayerCount() throws Exception {
		ByteArrayOutputStream posts = new ByteArrayOutputStream();
		// No version file is needed; the PrintStream records each request as "METHOD path body".
		HttpServer web = WebStandIn.start(0, new File(root, "none"), new PrintStream(posts, true, "UTF-8"));
		System.setProperty("xchat.statsURL", "http://127.0.0.1:" + web.getAddress().getPort() + "/stats");
		try {
			assertTrue(start("UsePluginMetrics: false", "UsePluginMetrics: true").contains("[INFO] [XtensiveChat] Stats collection started succesfully"));
			// Metrics posts from its own timer thread, so this waits up to 100 × 50 ms = 5 s for
			// the first post.
			for (int i = 0; i < 100 && posts.size() == 0; i++) {
				Thread.sleep(50);
			}
			// No one has joined, so the count is 0.
			assertEquals("POST /stats plugin=XtensiveChat&players=0\n", posts.toString(StandardCharsets.UTF_8));
		} finally {
			web.stop(0);
		}
		// The first server is stopped before a second one boots on the same root; stop in the
		// after-each handles only the second.
		server.handle("stop");
		// A text that is no URL makes the Metrics constructor throw. The plug-in logs the warning
		// and keeps working, as Tam's welcome shows.
		System.setProperty("xchat.statsURL", "no address");
		String log = start();
		assertTrue(log.contains("[WARNING] [XtensiveChat] Stats collection start up has failed"));
		assertTrue(run("join Tam").contains("to Tam: Welcome to the server, Tam!"));
	}
}
