package com.github.quariria.xchat.listeners;

import com.github.quariria.xchat.channel.ChatChannel;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * This class extends Listener from the Bukkit API.
 * 
 * It is used to handle player quit events.
 */
public class LeaveListener implements Listener {

	/**
	 * Method called upon PlayerQuitEvent.
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLeave(PlayerQuitEvent event) {
		String player = event.getPlayer().getName();
		// A kicked player was already removed by KickListener before quitting
		ChatChannel channel = ChatListener.getChannelForPlayer(player);
		// The null check covers players who are in no channel; only the first matching channel
		// drops the member.
		if (channel != null) {
			channel.removeMember(player);
		}
	}

}
