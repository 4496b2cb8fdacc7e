package ch.evvonex.WhereIsMyFriends;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Records player names and positions on join and quit. It does nothing unless SQL.enable is true.
 */
public class WhereIsMyFriendsPlayerListener extends PlayerListener {

	private WhereIsMyFriends plugin;
	
    public WhereIsMyFriendsPlayerListener(WhereIsMyFriends plugin) {
        this.plugin = plugin;
    }
	/**
	 * A player's first join stores only the name. Positions are stored on later joins and on quit.
	 */
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		if (plugin.SQLenable)
		{

        	//Take name of the player
			String playername = event.getPlayer().getName();
			
			//Check if the player is in Database
			if(isInDatabase(playername))
			{
				//1 - Insert in Database his last position
				insertPlayerPosition(event.getPlayer());
			}
			else
			{
				//1 - Insert in Database his name
				plugin.SQL.query("INSERT INTO players (Name) VALUES ('" 
		        	       + WhereIsMyFriends.escapeSQL(playername) + "')");
			}
		}
		
	}
	//Insert position of the player in database
	public boolean insertPlayerPosition(Player player)
	{
		int id = getIdPlayer(player.getName());
		// The Location's toString text is stored, the same form that onPlayerQuit writes.
		String position = player.getLocation().toString();
		plugin.SQL.query("INSERT INTO lastpositions (idPlayer, Position) VALUES ("
				+ id
				+", '"
				+ WhereIsMyFriends.escapeSQL(position)
				+ "')");
		return true;
	}
	//Check if player is in the database
	public boolean isInDatabase(String player)
	{
		// COUNT(*) always returns exactly one row.
		ResultSet result = plugin.SQL.query("SELECT COUNT(*) AS Nombre FROM players WHERE Name = '" 
	    		+ WhereIsMyFriends.escapeSQL(player)
	    		+ "'");
		int nombre = 0;
    	try
	    {
			while(result.next())
	    	{
				nombre = result.getInt("Nombre");
	    	}
	    }
	  	catch (SQLException e)
	  	{
	  		e.printStackTrace();
	  	}
		// Only a count of exactly 1 counts as present. A count of 0, or 2 or more for duplicate
		// names, returns false. If the query throws, nombre stays 0.
		if (nombre == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	//Return an id of player from the database
	public int getIdPlayer(String player)
	{
    	ResultSet resultid = plugin.SQL.query("SELECT idPlayer FROM players WHERE Name ='"
    			+ WhereIsMyFriends.escapeSQL(player) + "'");
    	int id = 0;
    	try
		    {
		    	while(resultid.next())
		    	{
		    		id = resultid.getInt("idPlayer");
		    	}
		    	return id;
		 	}
		  	catch (SQLException e)
		  	{
		  		e.printStackTrace();
		  	}
    	return id;
	}
	//When a player leave the Server
	public void onPlayerQuit(PlayerQuitEvent event) {
		
		if (plugin.SQLenable)
		{
	    	//Take name and position of the player
			String playername = event.getPlayer().getName();
			String position = event.getPlayer().getLocation().toString();
			
			//Check if the player is in Database
			if(isInDatabase(playername))
			{
				//Insert in Database his last position
				int id = getIdPlayer(playername);
				plugin.SQL.query("INSERT INTO lastpositions (idPlayer, Position) VALUES (" 
						+ id
						+ ", '"
						+ WhereIsMyFriends.escapeSQL(position) 
						+ "')");
			}
			else
			{
				//Insert in Database his name
				plugin.SQL.query("INSERT INTO players(Name) VALUES ('" 
						+ WhereIsMyFriends.escapeSQL(playername)
						+ "')");
			}
		}
	}
}
