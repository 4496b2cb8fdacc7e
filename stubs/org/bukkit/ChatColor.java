// Stand-in for the Bukkit API (not the real library): the colour codes used.
package org.bukkit;

public enum ChatColor
{
	RED('c'), GREEN('a');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00A7" + code;
	}
}
