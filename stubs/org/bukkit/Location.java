// Stand-in for the Bukkit API (not the real library): a position in a world, with the biome there.
package org.bukkit;

import org.bukkit.block.Block;

public class Location
{
	private final World world;
	private final double x, y, z;
	private final String biome;

	public Location(World world, double x, double y, double z, String biome)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.biome = biome;
	}

	public World getWorld()
	{
		return world;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public Block getBlock()
	{
		return new Block(biome);
	}

	public String toString()
	{
		return "Location{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + "}";
	}
}
