// Stand-in for the Bukkit API (not the real library): an event about one player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerEvent extends Event
{
	private final Player player;

	protected PlayerEvent(Type type, Player player)
	{
		super(type);
		this.player = player;
	}

	public Player getPlayer()
	{
		return player;
	}
}
