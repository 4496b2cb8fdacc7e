// Stand-in for the Bukkit API (not the real library): an event of one type.
package org.bukkit.event;

public class Event
{
	public enum Type
	{
		PLAYER_JOIN, PLAYER_QUIT
	}

	public enum Priority
	{
		Normal
	}

	private final Type type;

	protected Event(Type type)
	{
		this.type = type;
	}

	public Type getType()
	{
		return type;
	}
}
