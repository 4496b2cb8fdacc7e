// Stand-in for the Bukkit API (not the real library): an online player with the values of its
// join line. A message sent to it is printed as "[to NAME] message".
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender
{
	private final String name;
	private final Location location;
	private final int health, foodLevel, level;
	private final ItemStack itemInHand;

	public Player(String name, Location location, int health, int foodLevel, int level, String itemInHand)
	{
		this.name = name;
		this.location = location;
		this.health = health;
		this.foodLevel = foodLevel;
		this.level = level;
		this.itemInHand = new ItemStack(itemInHand);
	}

	public String getName()
	{
		return name;
	}

	public World getWorld()
	{
		return location.getWorld();
	}

	public Location getLocation()
	{
		return location;
	}

	public int getHealth()
	{
		return health;
	}

	public int getFoodLevel()
	{
		return foodLevel;
	}

	public int getLevel()
	{
		return level;
	}

	public ItemStack getItemInHand()
	{
		return itemInHand;
	}

	public void sendMessage(String message)
	{
		System.out.println("[to " + name + "] " + message);
	}
}
