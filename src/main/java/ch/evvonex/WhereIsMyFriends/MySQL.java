package ch.evvonex.WhereIsMyFriends;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * Database handle shared by the plugin, the command executor and the listener. An SQLException is
 * logged, not thrown.
 */
public class MySQL {

	private Logger log;
	private String prefix;
	private String hostname;
	private String port;
	private String database;
	private String username;
	private String password;
	private Connection connection;

	public MySQL(Logger log, String prefix, String hostname, String port, String database, String username, String password)
	{
		this.log = log;
		this.prefix = prefix;
		this.hostname = hostname;
		this.port = port;
		this.database = database;
		this.username = username;
		this.password = password;
	}

	//Open a connection when none is open, and tell whether one is
	public boolean checkConnection()
	{
		try
		{
			if (connection == null || connection.isClosed())
			{
				connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port + "/" + database, username, password);
			}
			return true;
		}
		catch (SQLException e)
		{
			log.warning(prefix + e.getMessage());
			return false;
		}
	}

	//Run a statement and return its ResultSet, or null for a statement that gives none
	public ResultSet query(String query)
	{
		try
		{
			Statement statement = connection.createStatement();
			if (statement.execute(query))
			{
				return statement.getResultSet();
			}
		}
		catch (SQLException e)
		{
			log.severe(prefix + e.getMessage());
		}
		return null;
	}
}
