package com.github.quariria.xchat.listeners;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * This class extends Listener from the Bukkit API.
 * 
 * It is used to handle player joins.
 */
public class JoinListener implements Listener {

	private Main xc;
	private Settings settings;

	/**
	 * The public constructor for the JoinListener class.
	 * 
	 * @param pl
	 *            Plugin instance
	 */
	public JoinListener(Main pl) {
		xc = pl;
		settings = new Settings(xc);
	}

	/**
	 * Method called by Bukkit on PlayerJoinEvent
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// MOTD stuff
		String MOTD = settings.getMOTD();
		// A null MOTD means no message is sent.
		if (MOTD != null) {
			// Modify it for display
			if (MOTD.contains("%P")) {
				MOTD = MOTD.replaceAll("%P", event.getPlayer().getName());
			}
			// Colour codes are translated only when the colour key appears, using its first
			// character.
			if (MOTD.contains(settings.getColorKey())) {
				MOTD = ChatColor.translateAlternateColorCodes(settings.getColorKey().charAt(0), MOTD);
			}
			event.getPlayer().sendMessage(MOTD);
		}
		// Add the player to the common channel
		addToCommonChannel(event.getPlayer());
		// Check for updates on admin join
		if (settings.allowedUpdateCheck("OnAdminJoin") && event.getPlayer().hasPermission("xchat.*")) {
			xc.checkUpdate(event.getPlayer());

		}
	}

	/**
	 * Adds the player to the common channel
	 * @param player
	 */
	public void addToCommonChannel(Player player) {
		// The common channel always exists once setChannels has run, since it is added last;
		// lookup is by exact name.
		xc.getChatListener().getChannel(settings.getCommonChannel()).addMember(player.getName());
	}
}
