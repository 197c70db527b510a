package com.github.quariria.xchat.listeners;

import com.github.quariria.xchat.channel.ChatChannel;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

/**
 * This class extends Listener from the Bukkit API.
 * 
 * It is used to handle player kicking.
 */
public class KickListener implements Listener {

	/**
	 * Method called upon PlayerKickEvent.
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLeave(PlayerKickEvent event) {
		String player = event.getPlayer().getName();
		// Null for a player in no channel. Only the first channel found holding the player loses
		// that member.
		ChatChannel channel = ChatListener.getChannelForPlayer(player);
		if (channel != null) {
			channel.removeMember(player);
		}
	}

}
