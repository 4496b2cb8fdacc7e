// Stand-in for the Bukkit API's Server, and for the host program (not a Minecraft server): it loads
// the plug-in named in plugin.yml, then plays typed lines (see README.md) with its online players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	public final JavaPlugin plugin;
	private final CommandSender console = message -> System.out.println("[to console] " + message);

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder) throws Exception
	{
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), (Map<String, Map<String, String>>) description.get("commands"));
		plugin.onEnable();
	}

	public Player getPlayer(String name)
	{
		// Only a whole name matches here, in any letter case, unlike Bukkit's getPlayer, which
		// also finds an online player whose name only begins with the given text.
		return players.get(name.toLowerCase());
	}

	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	//Play one typed line; false once the server stops
	public boolean handle(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			if (words[0].equals("join"))
			{
				//join NAME WORLD X Y Z [HEALTH FOOD LEVEL ITEM BIOME]
				List<String> w = new ArrayList<>(Arrays.asList(words));
				w.addAll(List.of("20", "20", "0", "AIR", "PLAINS").subList(w.size() - 6, 5));
				Location location = new Location(new World(w.get(2)), Double.parseDouble(w.get(3)), Double.parseDouble(w.get(4)), Double.parseDouble(w.get(5)), w.get(10));
				Player player = new Player(w.get(1), location, Integer.parseInt(w.get(6)), Integer.parseInt(w.get(7)), Integer.parseInt(w.get(8)), w.get(9));
				players.put(w.get(1).toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			else if (words[0].equals("quit"))
			{
				pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1].toLowerCase())));
			}
			else if (words[0].equals("as"))
			{
				//as NAME /COMMAND ARGS..., or as console
				CommandSender sender = words[1].equals("console") ? console : getPlayer(words[1]);
				String label = words[2].substring(1);
				Command command = plugin.getCommand(label);
				if (sender == null || command == null)
				{
					System.out.println("No such player or command: " + line);
				}
				else if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 3, words.length)))
				{
					sender.sendMessage(command.getUsage().replace("<command>", label));
				}
			}
			else if (words[0].equals("stop"))
			{
				plugin.onDisable();
				return false;
			}
			else
			{
				System.out.println("Lines: join NAME WORLD X Y Z [HEALTH FOOD LEVEL ITEM BIOME], as NAME|console /wmf ARGS..., quit NAME, stop");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do
		{
			line = in.readLine();
		}
		while (server.handle(line == null ? "stop" : line));
	}
}
