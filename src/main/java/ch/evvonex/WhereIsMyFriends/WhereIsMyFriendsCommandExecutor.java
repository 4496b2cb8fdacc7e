package ch.evvonex.WhereIsMyFriends;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the /wmf subcommands. All of them read the live state of an online player except
 * lastlocation, which reads the database.
 */
public class WhereIsMyFriendsCommandExecutor implements CommandExecutor{
	 private WhereIsMyFriends plugin;
	 public WhereIsMyFriendsCommandExecutor(WhereIsMyFriends plugin) {
		 this.plugin = plugin;
		 }
	 //WMF Command
	 public boolean onCommand(CommandSender from, Command cmd, String label, String[] args) {
		 
		 if (cmd.getName().equalsIgnoreCase("wmf")) { 			
			 	//If /wmf, or a subcommand without <playername>
				if (args.length == 0 || (args.length == 1 && !args[0].equalsIgnoreCase("?"))) {
				    // Returning false makes Bukkit show the command's usage text.
				    return false;
				} 
				//if /wmf location <playername>
				else if (args[0].equalsIgnoreCase("location")) { 
					
					//Get <playername> and check if he connected
					String targetplayer = args[1];
					boolean connected = isConnect(targetplayer);
					if(connected)
					{
						//Get target position and environment
						Server server = Bukkit.getServer();
				    	Player target = server.getPlayer(targetplayer);
				    	String world = target.getWorld().getName();
				    	Double x = target.getLocation().getX();
				    	Double y = target.getLocation().getY();
				    	Double z = target.getLocation().getZ();
				    	// Double.toString keeps full precision, so 12.5 prints "12.5" and 100
				    	// prints "100.0".
				    	String positionx = Double.toString(x);
				    	String positiony = Double.toString(y);
				    	String positionz = Double.toString(z);
				    	String biome = target.getLocation().getBlock().getBiome().toString();
				    	
				    	//Send message to player
				    	from.sendMessage(ChatColor.RED + targetplayer + " is in world : " 
				    			+ ChatColor.GREEN + world
				    			+ ChatColor.RED + " | Location : "
				    			+ ChatColor.GREEN + "X = " + positionx 
				    			+ " Y = " + positiony 
				    			+ " Z = " + positionz 
				    			+ ChatColor.RED + " | Biome : "
				    			+ ChatColor.GREEN + biome);
					}
					else
					{
						//Error : player is not online
						from.sendMessage(ChatColor.RED + "Player is not connected.");
					}
				}
				//If /wmf health <playername>
				else if (args[0].equalsIgnoreCase("health"))
				{
					//Get <playername> and check if he connected
					String targetplayer = args[1];
					boolean connected = isConnect(targetplayer);
					if(connected)
					{
						//Get his health
						Server server = Bukkit.getServer();
				    	Player target = server.getPlayer(targetplayer);
				    	int health = target.getHealth();
				    	
				    	//Send message to player
				    	from.sendMessage(ChatColor.RED + targetplayer + " has " 
				    			+ ChatColor.GREEN + health 
				    			+ "/20 PV.");
					}
					else
					{
						//Error : player is not online
						from.sendMessage(ChatColor.RED + "Player is not connected.");
					}
				}
				//If /wmf food <playername>
				else if (args[0].equalsIgnoreCase("food"))
				{
					//Get <playername> and check if he connected
					String targetplayer = args[1];
					boolean connected = isConnect(targetplayer);
					if(connected)
					{
						//Get his food
						Server server = Bukkit.getServer();
				    	Player target = server.getPlayer(targetplayer);
				    	int food = target.getFoodLevel();
				    	
				    	//Send message to player
				    	from.sendMessage(ChatColor.RED + "The " + targetplayer + "'s level of food is "
				    			+ ChatColor.GREEN + food 
				    			+ "/20 ."
				    			);
					}
					else
					{
						//Error : player is not online
						from.sendMessage(ChatColor.RED + "Player is not connected.");
					}
				}
				//If /wmf hand <playername>
				else if (args[0].equalsIgnoreCase("hand"))
				{
					//Get <playername> and check if he connected
					String targetplayer = args[1];
					boolean connected = isConnect(targetplayer);
					if(connected)
					{
						//Get item in hand
						Server server = Bukkit.getServer();
				    	Player target = server.getPlayer(targetplayer);
				    	String item = target.getItemInHand().getType().toString();
				    	
				    	//Send message to player
				    	from.sendMessage(ChatColor.RED + targetplayer + " has "
				    			+ ChatColor.GREEN + item 
				    			+ ChatColor.RED + " in his/her hand.");
					}
					else
					{
						//Error : player is not online
						from.sendMessage(ChatColor.RED + "Player is not connected.");
					}
				}
				//If /wmf level <playername>
				else if (args[0].equalsIgnoreCase("level"))
				{
					//Get <playername> and check if he connected
					String targetplayer = args[1];
					boolean connected = isConnect(targetplayer);
					if(connected)
					{
						//Get target level
						Server server = Bukkit.getServer();
				    	Player target = server.getPlayer(targetplayer);
				    	int level = target.getLevel();
				    	
				    	//Send message to player
				    	from.sendMessage(ChatColor.RED + targetplayer + "'s level is "
				    			+ ChatColor.GREEN + level 
				    			+ ChatColor.RED + ".");
					}
					else
					{
						//Error : player is not online
						from.sendMessage(ChatColor.RED + "Player is not connected.");
					}
				}
				//If /wmf ?
				else if (args[0].equalsIgnoreCase("?"))
				{
					//Send help message to player
					from.sendMessage(ChatColor.RED + "/wmf <location|hand|food|level|health|lastlocation> <playername>");
				}
				//If /wmf lastlocation <playername>
				else if (args[0].equalsIgnoreCase("lastlocation"))
				{
					// This is checked before any query because plugin.SQL is null when SQL is
					// disabled.
					if (plugin.SQLenable)
					{
						//Get <playername> and check if he is connected or stored
						String targetplayer = args[1];
						boolean connected = isConnect(targetplayer);
						if(connected || getIdPlayer(targetplayer) != 0)
						{
							//Get id of the target
							int id = getIdPlayer(targetplayer);
							// id is 0 when the name has no row in players. The WHERE clause then
							// matches nothing.
							ResultSet result = plugin.SQL.query("SELECT Position FROM lastpositions WHERE idPlayer ="
									+ id + " ORDER BY idLP DESC LIMIT 1");
							// When nothing matches, no row comes back and lastposition stays null.
							// The message then reads as the colour code followed by "null".
							String lastposition = null;
							try
		           		    {
		           		    	// If several rows came back, the last one read would win.
		           		    	while(result.next())
		           		    	{
		           		    		lastposition = result.getString("Position");
		           		    	}
		           		    	from.sendMessage(ChatColor.RED + lastposition);
		           		    	// On SQLException the stack trace is printed, the sender is told, and
		           		    	// the method falls through to return true.
		           		    	return true;
		           		 	}
		           		  	catch (SQLException e)
		           		  	{
		           		  		e.printStackTrace();
		           		  		from.sendMessage(ChatColor.RED + "The last location could not be read.");
		           		  	}
						}
						else
						{
							//Error : player is not online
							from.sendMessage(ChatColor.RED + "Player is not connected.");
						}
					}
					else
					{
						from.sendMessage(ChatColor.RED + "You must enable SQL for using this command.");
					}
				}
				else {
				    return false; 
				}
				// Every handled subcommand ends here, so usage is shown only for no arguments, a
				// missing <playername> or an unknown subcommand.
				return true;
			}
		 // Reached only for a command name other than wmf.
		 return false;
		}
	    /**
	     * Returns 0 when no row matches or the query throws. AUTO_INCREMENT starts at 1, so 0
	     * never names a stored player. With duplicate names, the last row read wins.
	     */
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
	    
	    /**
	     * Scans the online players in order, ignoring case, so "steve" matches "Steve".
	     */
	    public boolean isConnect(String player)
	    {
	    	Server server = Bukkit.getServer();
	    	Player[] players = server.getOnlinePlayers();
	    	for(int i = 0; i < players.length; i++)
			{
	    		String playerstring = players[i].getName();
				if(playerstring.equalsIgnoreCase(player))
				{
					return true;
				}
			}
	    	return false;
	    }
}
