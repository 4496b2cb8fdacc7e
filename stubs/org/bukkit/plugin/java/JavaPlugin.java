// Stand-in for the Bukkit API (not the real library): the base of a plug-in, set up by the host
// with its server, its data folder and the commands of its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, Command> commands = new HashMap<>();

	public void init(Server server, File dataFolder, Map<String, Map<String, String>> commands)
	{
		this.server = server;
		this.dataFolder = dataFolder;
		commands.forEach((name, keys) -> this.commands.put(name, new Command(name, keys.get("usage"))));
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public Command getCommand(String name)
	{
		return commands.get(name);
	}

	public Server getServer()
	{
		return server;
	}

	//Read from config.yml in the data folder on first use
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
