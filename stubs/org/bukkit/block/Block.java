// Stand-in for the Bukkit API (not the real library): a block, known by its biome.
package org.bukkit.block;

public class Block
{
	private final String biome;

	public Block(String biome)
	{
		this.biome = biome;
	}

	public String getBiome()
	{
		return biome;
	}
}
