// Stand-in for the Bukkit API (not the real library): a listener that ignores what it doesn't override.
package org.bukkit.event.player;

public class PlayerListener
{
	public void onPlayerJoin(PlayerJoinEvent event)
	{
	}

	public void onPlayerQuit(PlayerQuitEvent event)
	{
	}
}
