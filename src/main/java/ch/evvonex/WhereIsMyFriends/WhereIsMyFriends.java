/*
 * Entry point of the plugin: enabling it wires the "wmf" command to the command executor, sends
 * player join and quit events to the player listener, and then loads the configuration. The
 * configuration values are stored in public fields that the executor and listener read, most
 * importantly SQLenable and the SQL connection. When SQL is enabled, it opens the database and
 * creates the players and lastpositions tables. escapeSQL is the shared helper that makes names
 * and positions fit inside quoted SQL literals.
 */
package ch.evvonex.WhereIsMyFriends;

import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WhereIsMyFriends extends JavaPlugin{

	private WhereIsMyFriendsCommandExecutor myExecutor;
	/**
	 * Built when the plugin object is built, so the listener gets this instance before onEnable
	 * runs.
	 */
	public WhereIsMyFriendsPlayerListener playerListener = new WhereIsMyFriendsPlayerListener(this);
	public static final Logger log  = Logger.getLogger("[WhereIsMyFriends]"); 
	public MySQL SQL;
	public String username;
    public String password;
    public String hostname;
    public String port;
    private String database;
    public boolean SQLenable;
    
    //When the Plugin is disable
	public void onDisable() {
		System.out.println("[WhereIsMyFriends] Where is my friends unloaded !");	
	}

	//When the Plugin is enable
	public void onEnable() {
		//Register commands
		myExecutor = new WhereIsMyFriendsCommandExecutor(this);
		getCommand("wmf").setExecutor(myExecutor);
		
		//Register events
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_QUIT, this.playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, this.playerListener, Event.Priority.Normal, this);
	    
	    //Call methode who load plugin's configuration : 
	    loadConfiguration();
	    
	    //Message for the log
	    System.out.println("[WhereIsMyFriends] Where is my friends loaded !");
	}
	
	public void loadConfiguration()
	{
		//Default configuration
		this.getConfig().addDefault("SQL.enable", true);
		this.getConfig().addDefault("SQL.hostname", "127.0.0.1");
		this.getConfig().addDefault("SQL.username", "admin");
		this.getConfig().addDefault("SQL.password", "changeme");
		this.getConfig().addDefault("SQL.port", "3306");
		this.getConfig().addDefault("SQL.database", "minecraft");
		// Missing keys take their defaults, so the saveConfig call below writes a complete file.
		this.getConfig().options().copyDefaults(true);
		
		//Read configuration and set variables
		SQLenable = getConfig().getBoolean("SQL.enable");
		username = getConfig().getString("SQL.username");
        password = getConfig().getString("SQL.password");
        hostname = getConfig().getString("SQL.hostname");
        port = getConfig().getString("SQL.port");
        database = getConfig().getString("SQL.database");
        
        // When this is false, SQL is never assigned, so callers check SQLenable before using it.
        if(SQLenable)
        {
        	SQL = new MySQL(log,"",hostname,port,database,username,password);
        	//Open connection to the database
        	if(SQL.checkConnection())
        	{
        		System.out.println("[WhereIsMyFriends] Database connected !");
        		//Create tables
        		SQL.query("CREATE TABLE IF NOT EXISTS players (" +
	        			"idPlayer int(11) NOT NULL AUTO_INCREMENT," +
	        			"Name text NOT NULL," +
	        			" PRIMARY KEY (idPlayer)" +
	        			") ENGINE=InnoDB DEFAULT CHARSET=latin1 AUTO_INCREMENT=1 ;");
        		// Created after players because its foreign key refers to players.idPlayer.
        		SQL.query("CREATE TABLE IF NOT EXISTS lastpositions (" +
	        			"idLP int(11) NOT NULL AUTO_INCREMENT," +
	        			"idPlayer int(11) NOT NULL," +
	        			" Position text NOT NULL," +
	        			"Time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
	        			" PRIMARY KEY (idLP)," +
	        			" FOREIGN KEY (idPlayer) REFERENCES players(idPlayer)" +
	        			") ENGINE=InnoDB DEFAULT CHARSET=latin1 AUTO_INCREMENT=1 ;");
        	}
        	else
        	{
        		System.out.println("[WhereIsMyFriends] WARNING Database not connected !");
        	}
        }
        saveConfig();
	}
	
	//Escape a value placed inside a quoted SQL string literal
	public static String escapeSQL(String value)
	{
		// Null passes through unchanged instead of throwing.
		if(value == null)
		{
			return null;
		}
		// Backslashes are doubled first, so the backslash added before a quote is not doubled
		// again; O'Brien becomes O\'Brien.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

}
