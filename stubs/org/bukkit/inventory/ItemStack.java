// Stand-in for the Bukkit API (not the real library): an item, known by its material's name.
package org.bukkit.inventory;

public class ItemStack
{
	private final String type;

	public ItemStack(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}
}
