// Stand-in for the Bukkit API (not the real library).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent
{
	public PlayerQuitEvent(Player player)
	{
		super(Type.PLAYER_QUIT, player);
	}
}
