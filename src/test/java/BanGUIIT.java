/*
 * Integration tests that start the BungeeCord main class as a separate java process, with the
 * packaged jar in a fresh plugins folder. The tests feed it lines on standard input and check the
 * printed output, the written config, the MySQL tables and the web page. Each proxy call makes a
 * new temp folder, so the tests share only the database, which is emptied once before all of them.
 * Run wraps a process: waitFor reads output until a line contains the given text, and end sends
 * the given lines plus "end" and reads on until the output closes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.URI;
import java.net.http.*;
import java.nio.file.*;
import java.sql.*;
import java.util.*;

import org.junit.jupiter.api.*;

/** Drives the stand-in proxy (stubs/BungeeCord.java) with the packaged plug-in in its plugins folder. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BanGUIIT {

	/** A process of this test classpath, read line by line. */
	static class Run {
		final Process process;
		final PrintWriter in;
		final BufferedReader out;
		/**
		 * This buffer collects everything read over the process's lifetime, so each waitFor or end
		 * result also includes earlier output.
		 */
		final StringBuilder seen = new StringBuilder();

		Run(String main, String... args) throws Exception {
			// The same classpath lets the child find the proxy class, the plug-in libraries and
			// the MySQL driver.
			List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"), main));
			command.addAll(List.of(args));
			// Standard error is merged into standard output, so stack traces show up in the text
			// the assertions search.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			in = new PrintWriter(process.getOutputStream(), true);
			out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		}

		/** Reads until a line holds text; returns all read so far. */
		String waitFor(String text) throws Exception {
			// The loop body is empty because the condition appends each line before testing it.
			// End of output also stops the loop, so waitFor returns even if the text never
			// appears.
			for (String line; (line = out.readLine()) != null && !seen.append(line).append('\n').toString().contains(text);) {
			}
			return seen.toString();
		}

		/** Sends these lines and end; returns all that was printed. */
		String end(String... lines) throws Exception {
			// The proxy stops reading at the "end" line, disables its plug-ins and exits, which
			// closes the output that the next line waits for.
			in.println(String.join("\n", lines) + "\nend");
			// A NUL character is searched for, so this reads until the process output ends, unless
			// some line happens to contain one.
			waitFor("\0");
			return seen.toString();
		}
	}

	/**
	 * This field holds the folder from the latest proxy call, which is what
	 * startWritesConfigCreatesTablesAndRegistersCommands reads its config from.
	 */
	static Path plugins;

	/** A proxy; each part named, such as "webinterface", is switched on in its config.yml. */
	static Run proxy(String... parts) throws Exception {
		plugins = Files.createTempDirectory(Path.of("target"), "plugins");
		Files.copy(Path.of("target/BanGUI.jar"), plugins.resolve("BanGUI.jar"));
		Path config = plugins.resolve("BanGUI/config.yml");
		for (String part : parts) {
			if (!Files.exists(config)) {
				// If the config does not exist yet, the proxy is started once with no input so the
				// plug-in writes its default config.yml.
				new Run("BungeeCord", plugins.toString()).end();
			}
			// For example, part "webinterface" turns "webinterface:", whitespace and "active:
			// false" into an active: true block. Only the first match changes, and a differently
			// laid-out config is left as it is.
			Files.writeString(config, Files.readString(config).replaceFirst(part + ":\\s+active: false", part + ":\n  active: true"));
		}
		return new Run("BungeeCord", plugins.toString());
	}

	static Connection database() throws Exception {
		// The tests read the tables the plug-in creates, so this must be the database that the
		// plug-in's default config names.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/BannBase", "dbuser", "YourSweetPassword");
	}

	@BeforeAll
	static void emptyDatabase() throws Exception {
		try (Connection con = database()) {
			// The tables are dropped once before all tests, so the first start creates them and no
			// records from earlier runs remain.
			con.createStatement().execute("DROP TABLE IF EXISTS Bans, Mutes, Accounts");
		}
	}

	@Test
	void startWritesConfigCreatesTablesAndRegistersCommands() throws Exception {
		String out = proxy().end("check nobody");
		assertTrue(out.contains("BanGUI >> BungeeCord Addon was started!\n"));
		assertTrue(out.contains("[console] BanGUI >> nobody is not banned.\n"));
		String config = Files.readString(plugins.resolve("BanGUI/config.yml"));
		assertTrue(config.contains("database: BannBase") && config.contains("ban: bangui.ban"));
		try (Connection con = database()) {
			// The query throws SQLException if any of the three tables is missing.
			con.createStatement().executeQuery("SELECT * FROM Bans, Mutes, Accounts").close();
		}
	}

	@Test
	void banFromTheGuiKicksAndRefusesAtLogin() throws Exception {
		String out = proxy().end("join admin bangui.ban", "join bob", "gui admin BanGUI|BAN|bob|-1|Hacking $", "join bob",
				"join bea", "gui admin BanGUI|BAN|bea|5000|Spam", "join bea");
		assertTrue(out.contains("[bob kicked] BanGUI\n\nYou got permanently banned!\nReason: Hacking $\n"));
		assertTrue(out.contains("[admin] BanGUI >> You banned bob for Hacking $.\n"));
		assertTrue(out.contains("[bob refused] BanGUI\n\nYou got permanently banned! \nReason: Hacking $\n"));
		assertTrue(out.contains("[bea refused] BanGUI\n\nYour got temporary banned.\nReason: Spam\nRemaining time: 1 hour\n"));
	}

	@Test
	void messageRules() throws Exception {
		Run proxy = proxy();
		// These lines are sent directly rather than through end, so real time can pass between
		// banning carl for 1 second and the next login.
		proxy.in.println("join admin bangui.ban\njoin eve\njoin carl\njoin dave\ngui admin BanGUI|BAN|carl|1|Spam");
		proxy.waitFor("You banned carl");
		// 1.5 seconds is longer than the 1-second ban, so carl's login finds an expired record,
		// which JoinEvent deletes.
		Thread.sleep(1500);
		// This line covers several refusals. "soon" fails to parse as a number and the message
		// with too few fields runs out of data. eve lacks the permission and nobody is offline.
		// The final quit and join of dave then proves none of them banned him.
		String out = proxy.end("join carl", "check carl", "gui admin BanGUI|BAN|dave|soon|Spam", "gui admin BanGUI|BAN|dave",
				"gui eve BanGUI|BAN|dave|-1|Spam", "gui admin BanGUI|BAN|nobody|-1|Spam", "quit dave", "join dave");
		assertTrue(out.contains("[console] BanGUI >> carl is not banned.\n"));
		assertTrue(out.contains("[eve] BanGUI >> You have no authorization for this.\n"));
		assertTrue(out.contains("[admin] BanGUI >> nobody is not online.\n"));
		assertFalse(out.contains("refused") || out.contains("[dave kicked]"));
	}

	@Test
	void muteFromTheGuiBlocksChat() throws Exception {
		String out = proxy().end("join admin bangui.ban", "join fred", "gui admin BanGUI|MUTE|fred|-1|Spam $",
				"fred: hello", "fred: /msg admin hi", "fred: /check fred");
		assertTrue(out.contains("[fred] BanGUI >> Your got muted for Spam $\n"));
		assertTrue(out.contains("[admin] BanGUI >> You muted fred for Spam $.\n"));
		// Three pieces mean the reason line appears exactly twice.
		assertEquals(3, out.split("Reason: Spam \\$\n").length);
		assertFalse(out.contains("<fred>"));
		assertTrue(out.contains("[fred] BanGUI >> You have no authorization for this.\n"));
	}

	@Test
	void checkUnbanAndUnmute() throws Exception {
		String out = proxy().end("join admin bangui.ban", "join gus", "gui admin BanGUI|MUTE|gus|-1|Spam", "gui admin BanGUI|BAN|gus|5000|Hacking",
				"check gus", "unban gus", "unban gus", "join gus", "unmute gus", "gus: hi");
		assertTrue(out.contains("[console] BanGUI >> gus is banned: Hacking by admin, 1 hour\n[console] BanGUI >> gus is muted: Spam by admin, permanently\n"));
		assertTrue(out.contains("[console] BanGUI >> gus is no longer banned.\n[console] BanGUI >> gus was not banned.\n"));
		assertFalse(out.contains("[gus refused]"));
		assertTrue(out.contains("[console] BanGUI >> gus is no longer muted.\n<gus> hi\n"));
	}

	@Test
	void commandsNeedPermissionAndOneName() throws Exception {
		String out = proxy().end("join ivy bangui.ban", "ivy: /unban gus", "ivy: /unmute gus", "ivy: /check", "check a b");
		// Three pieces mean two refusals: ivy holds only bangui.ban, which does not cover unban or
		// unmute.
		assertEquals(3, out.split("\\[ivy\\] BanGUI >> You have no authorization for this.\n").length);
		// ivy is allowed to check but gives no name, and the console gives two names, so each gets
		// the usage line.
		assertTrue(out.contains("[ivy] BanGUI >> /check <player>\n[console] BanGUI >> /check <player>\n"));
	}

	@Test
	void webInterfaceListsBansToItsAccounts() throws Exception {
		Run proxy = proxy("webinterface");
		proxy.in.println("join admin Banns.Admin bangui.ban\njoin hal\nadmin: /webinterface secret\ngui admin BanGUI|BAN|hal|-1|Griefing");
		proxy.waitFor("You banned hal");
		// The account admin with password secret is the one the /webinterface command above
		// created.
		String page = page("admin:secret").body();
		assertTrue(page.contains("<title>Banns WebInterface</title>"));
		assertTrue(page.contains("<tr><td>hal</td><td>Griefing</td><td>admin</td><td>permanently</td></tr>"));
		assertEquals(401, page("admin:wrong").statusCode());
		// An empty account sends no Authorization header at all.
		assertEquals(401, page("").statusCode());
		proxy.end();
	}

	static HttpResponse<String> page(String account) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:8080/"));
		// An empty string skips the header; otherwise "name:password" is Base64-encoded as HTTP
		// Basic requires.
		if (!account.isEmpty()) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(account.getBytes()));
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void teamSpeakBotConnectsAtStart() throws Exception {
		// The query server starts first and the test waits for its banner, so it is listening when
		// the plug-in's bot connects at startup.
		Run teamspeak = new Run("TeamSpeakQuery", "querry-username", "querry-password");
		try {
			teamspeak.waitFor("ServerQuery stand-in");
			assertTrue(proxy("teamspeak").end().contains("BanGUI >> TeamSpeak Bot is connected\n"));
			// The test reads the query server's output until the bot's clientupdate has set a
			// nickname.
			assertTrue(teamspeak.waitFor("nickname BanGUI").contains("logged in as querry-username, port 1337, nickname BanGUI >> Ts-Bot\n"));
		} finally {
			// The query server loops forever accepting clients, so it must be killed.
			teamspeak.process.destroy();
		}
	}
}
