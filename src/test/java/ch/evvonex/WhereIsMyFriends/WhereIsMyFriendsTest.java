/*
 * Runs the plugin in a test host and checks what it prints and what it stores in the database.
 * capture sends System.out into a buffer before each test, and type builds the Server on first
 * use, plays lines and returns the whole buffer for assertPrinted to search by line. sql opens its
 * own JDBC connection to set up or inspect tables, apart from the plugin. Because the server reads
 * config.yml when it is built, config or startOnEmptyDatabase must run before the first type call.
 */
package ch.evvonex.WhereIsMyFriends;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in in the stand-in host, as a server does, and plays typed lines. The database
 * tests use the MariaDB that .ci/run sets up with the plug-in's defaults.
 */
class WhereIsMyFriendsTest
{
	/**
	 * A fresh folder per test, so a config.yml written by one test is never read by another.
	 */
	@TempDir
	File plugins;
	private final PrintStream console = System.out;
	/**
	 * Never cleared within a test, so each type call returns the load messages and the output of
	 * all earlier lines too.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void capture()
	{
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(printed, true, UTF_8));
	}

	@AfterEach
	void restore()
	{
		System.setOut(console);
	}

	//Start the host on first use, play the lines and return all that it printed
	private String type(String... lines) throws Exception
	{
		// Set to null by a test that wants a second start on the same folder.
		if (server == null)
		{
			server = new Server(plugins);
		}
		for (String line : lines)
		{
			server.handle(line);
		}
		return printed.toString(UTF_8);
	}

	private Path config(String yaml) throws Exception
	{
		Path file = plugins.toPath().resolve("WhereIsMyFriends/config.yml");
		Files.createDirectories(file.getParent());
		// With null nothing is written and only the path comes back, so a test can read the file
		// the plugin itself saved.
		return yaml == null ? file : Files.writeString(file, yaml);
	}

	private void assertPrinted(String output, String... lines)
	{
		for (String line : lines)
		{
			// Adding the line separator stops a line from matching the start of a longer one.
			assertTrue(output.contains(line + System.lineSeparator()), line + " not in:\n" + output);
		}
	}

	//Two online players of different values, SQL off
	private String twoPlayers(String... lines) throws Exception
	{
		config("SQL:\n  enable: false\n");
		// Alice gives every value: health 18, food 15, level 7, item DIAMOND_SWORD, biome DESERT.
		// Bob gives only coordinates, so the host fills in 20, 20, 0, AIR and PLAINS, the values
		// the single-value tests expect for him.
		type("join Alice world 1.5 64 -3 18 15 7 DIAMOND_SWORD DESERT", "join Bob nether 10 20 30");
		return type(lines);
	}

	//Run SQL on the default database; a SELECT gives its first column
	private List<String> sql(String statement, Object... values) throws Exception
	{
		// These match the defaults the plugin writes on its first start, as
		// firstStartWritesDefaultsAndLaterStartsReadTheFile checks.
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/minecraft", "admin", "changeme");
				PreparedStatement prepared = connection.prepareStatement(statement))
		{
			for (int i = 0; i < values.length; i++)
			{
				// JDBC parameters count from 1.
				prepared.setObject(i + 1, values[i]);
			}
			List<String> column = new ArrayList<>();
			// execute is false for DROP or DELETE, which then give an empty list.
			if (prepared.execute())
			{
				ResultSet result = prepared.getResultSet();
				while (result.next())
				{
					column.add(result.getString(1));
				}
			}
			return column;
		}
	}

	private String startOnEmptyDatabase() throws Exception
	{
		// Both tables are dropped, so the plugin must create them on enable; type with no lines
		// only starts the server.
		sql("DROP TABLE IF EXISTS lastpositions, players");
		return type();
	}

	@Test
	void enableLoads() throws Exception
	{
		assertPrinted(twoPlayers(), "[WhereIsMyFriends] Where is my friends loaded !");
	}

	@Test
	void stopUnloads() throws Exception
	{
		assertPrinted(twoPlayers("stop"), "[WhereIsMyFriends] Where is my friends unloaded !");
	}

	@Test
	void firstStartWritesDefaultsAndLaterStartsReadTheFile() throws Exception
	{
		type();
		assertEquals("SQL:\n  enable: true\n  hostname: 127.0.0.1\n  username: admin\n  password: changeme\n  port: '3306'\n  database: minecraft\n",
				Files.readString(config(null)));
		// Here 3307 is unquoted and reads as a number, and getString still gives "3307"; the
		// missing password falls back to the default changeme.
		config("SQL:\n  enable: false\n  hostname: db.local\n  port: 3307\n  username: mc\n");
		server = null;
		// Built directly rather than through type, so the enabled plugin's fields can be read.
		WhereIsMyFriends plugin = (WhereIsMyFriends) new Server(plugins).plugin;
		assertFalse(plugin.SQLenable);
		assertEquals(List.of("db.local", "3307", "mc", "changeme"), List.of(plugin.hostname, plugin.port, plugin.username, plugin.password));
	}

	@Test
	void enableConnectsAndCreatesTables() throws Exception
	{
		assertPrinted(startOnEmptyDatabase(), "[WhereIsMyFriends] Database connected !");
		assertEquals(List.of("lastpositions", "players"), sql("SHOW TABLES"));
	}

	@Test
	void closedPortWarnsAndStillSavesConfig() throws Exception
	{
		// Only the port is set, so enable keeps its default true and the connection to port 1
		// fails. Saving still merges in every default.
		Path file = config("SQL:\n  port: 1\n");
		assertPrinted(type(), "[WhereIsMyFriends] WARNING Database not connected !", "[WhereIsMyFriends] Where is my friends loaded !");
		assertTrue(Files.readString(file).contains("database: minecraft"));
	}

	@Test
	void noOrUnknownSubcommandGivesUsage() throws Exception
	{
		String usage = "/wmf <location|hand|food|level|health|lastlocation> <playername>";
		// The expected usage has no colour code, unlike the red line the ? argument gives in help.
		assertPrinted(twoPlayers("as Alice /wmf", "as Bob /wmf foo", "as console /wmf level"),
				"[to Alice] " + usage, "[to Bob] " + usage, "[to console] " + usage);
	}

	@Test
	void help() throws Exception
	{
		assertPrinted(twoPlayers("as Bob /wmf ?"), "[to Bob] §c/wmf <location|hand|food|level|health|lastlocation> <playername>");
	}

	@Test
	void location() throws Exception
	{
		// Name lookup ignores case, and the reply repeats the name as typed: "alice" finds Alice
		// and is answered with "alice". Carol never joined.
		assertPrinted(twoPlayers("as Alice /wmf location Bob", "as Bob /wmf location alice", "as Bob /wmf location Carol", "as console /wmf location Bob"),
				"[to Alice] §cBob is in world : §anether§c | Location : §aX = 10.0 Y = 20.0 Z = 30.0§c | Biome : §aPLAINS",
				"[to console] §cBob is in world : §anether§c | Location : §aX = 10.0 Y = 20.0 Z = 30.0§c | Biome : §aPLAINS",
				"[to Bob] §calice is in world : §aworld§c | Location : §aX = 1.5 Y = 64.0 Z = -3.0§c | Biome : §aDESERT",
				"[to Bob] §cPlayer is not connected.");
	}

	@Test
	void health() throws Exception
	{
		assertPrinted(twoPlayers("as Alice /wmf health Bob", "as Bob /wmf health Alice", "as Bob /wmf health Carol"),
				"[to Alice] §cBob has §a20/20 PV.", "[to Bob] §cAlice has §a18/20 PV.", "[to Bob] §cPlayer is not connected.");
	}

	@Test
	void food() throws Exception
	{
		assertPrinted(twoPlayers("as Alice /wmf food Bob", "as Bob /wmf food Alice", "as Bob /wmf food Carol"),
				"[to Alice] §cThe Bob's level of food is §a20/20 .", "[to Bob] §cThe Alice's level of food is §a15/20 .",
				"[to Bob] §cPlayer is not connected.");
	}

	@Test
	void hand() throws Exception
	{
		assertPrinted(twoPlayers("as Alice /wmf hand Bob", "as Bob /wmf hand Alice", "as Bob /wmf hand Carol"),
				"[to Alice] §cBob has §aAIR§c in his/her hand.", "[to Bob] §cAlice has §aDIAMOND_SWORD§c in his/her hand.",
				"[to Bob] §cPlayer is not connected.");
	}

	@Test
	void level() throws Exception
	{
		assertPrinted(twoPlayers("as Alice /wmf level Bob", "as Bob /wmf level Alice", "as Bob /wmf level Carol"),
				"[to Alice] §cBob's level is §a0§c.", "[to Bob] §cAlice's level is §a7§c.", "[to Bob] §cPlayer is not connected.");
	}

	@Test
	void lastlocationNeedsSQL() throws Exception
	{
		assertPrinted(twoPlayers("as Alice /wmf lastlocation Bob"), "[to Alice] §cYou must enable SQL for using this command.");
	}

	@Test
	void firstJoinStoresNameThenQuitAndJoinStorePositions() throws Exception
	{
		startOnEmptyDatabase();
		type("join Alice w 1 2 3");
		assertEquals(List.of("Alice"), sql("SELECT Name FROM players"));
		// A first join stores only the name, no position.
		assertEquals(List.of(), sql("SELECT Position FROM lastpositions"));
		type("quit Alice", "join Alice w 4 5 6");
		// The quit stores where Alice stood (1, 2, 3) and the next join stores its own position
		// (4, 5, 6), both as Location text and ordered by insertion id.
		assertEquals(List.of("Location{world=w,x=1.0,y=2.0,z=3.0}", "Location{world=w,x=4.0,y=5.0,z=6.0}"),
				sql("SELECT Position FROM lastpositions ORDER BY idLP"));
	}

	@Test
	void quitOfUnknownNameStoresName() throws Exception
	{
		startOnEmptyDatabase();
		type("join Bob w 1 2 3");
		// With the name row gone, the quit finds no known player.
		sql("DELETE FROM players");
		type("quit Bob");
		assertEquals(List.of("Bob"), sql("SELECT Name FROM players"));
		assertEquals(List.of(), sql("SELECT Position FROM lastpositions"));
	}

	@Test
	void lastlocationAnswersStoredPosition() throws Exception
	{
		// Stored rows in order: 4,5,6 at the first quit, 1,2,3 at the rejoin, then 1,2,3 again at
		// the second quit. The answer is 1,2,3, although the text with x=4.0 sorts higher.
		startOnEmptyDatabase();
		//The newest position, not the greatest text; also for a player who has left
		assertPrinted(type("join Alice w 4 5 6", "quit Alice", "join Alice w 1 2 3", "as Alice /wmf lastlocation Alice", "as Alice /wmf lastlocation Carol",
				"quit Alice", "join Bob w 0 0 0", "as Bob /wmf lastlocation Alice"),
				"[to Alice] §cLocation{world=w,x=1.0,y=2.0,z=3.0}", "[to Alice] §cPlayer is not connected.", "[to Bob] §cLocation{world=w,x=1.0,y=2.0,z=3.0}");
	}

	@Test
	void escapeSQLKeepsQuotesAndBackslashes() throws Exception
	{
		assertNull(WhereIsMyFriends.escapeSQL(null));
		// The input is it's a\b; a backslash goes in front of each quote and each backslash.
		assertEquals("it\\'s a\\\\b", WhereIsMyFriends.escapeSQL("it's a\\b"));
		startOnEmptyDatabase();
		// Both the name and the world hold a quote and a backslash, and the stored position reads
		// back unchanged.
		assertPrinted(type("join O'Br\\ian it's\\ 1 2 3", "quit O'Br\\ian", "join O'Br\\ian it's\\ 1 2 3", "as O'Br\\ian /wmf lastlocation O'Br\\ian"),
				"[to O'Br\\ian] §cLocation{world=it's\\,x=1.0,y=2.0,z=3.0}");
		// A bound parameter checks that the row holds the raw name, not the escaped text.
		assertEquals(List.of("O'Br\\ian"), sql("SELECT Name FROM players WHERE Name = ?", "O'Br\\ian"));
	}
}
