// Stand-in for the Bukkit API (not the real library): keeps each listener under its event type and
// calls the listeners of an event's type when it fires.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final Map<Event.Type, List<PlayerListener>> listeners = new EnumMap<>(Event.Type.class);

	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin)
	{
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	public void callEvent(Event event)
	{
		for (PlayerListener listener : listeners.getOrDefault(event.getType(), List.of()))
		{
			if (event.getType() == Event.Type.PLAYER_JOIN)
			{
				listener.onPlayerJoin((PlayerJoinEvent) event);
			}
			else
			{
				listener.onPlayerQuit((PlayerQuitEvent) event);
			}
		}
	}
}
