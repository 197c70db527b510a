/*
 * Runs as a scheduled task that sends one broadcast line per run to every online player, cycling
 * through the lines from BroadcastFile in order. The lines are cached in a map keyed by position
 * and loaded only when the map is empty; reload clears and refills it. Nothing is sent while
 * set(false) is in effect or the settings turn broadcasting off.
 */
package com.github.quariria.xchat.broadcast;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Broadcaster extends BukkitRunnable {
	private Main xc;
	private Settings settings;
	private BroadcastFile bcf;
	private Integer current = 0;
	private Integer maxCount = 0;
	private boolean on = true;
	private HashMap<Integer, String> messages = new HashMap<Integer, String>();
	public Broadcaster(Main instance) {
		xc = instance;
		settings = new Settings(xc);
		bcf = new BroadcastFile(xc);
	}
	@Override
	public void run() {
		if (!on || !settings.isBroadcasting()) return;
		setMessages();
		String message = getNext();
		if (message == null) return;
		// Only the first character of the configured colour key marks colour codes; with '&',
		// "&aHi" becomes green text.
		message = ChatColor.translateAlternateColorCodes(settings.getColorKey().charAt(0), message);
		for (Player player : xc.getServer().getOnlinePlayers()) {
			player.sendMessage(message);
		}
	}
	public void reload() {
		newMessages();
	}
	private String getNext() {
		String next = null;
		// wrap around once every message has been sent
		if (current >= maxCount) current = 0;
		next = messages.get(current);
		current++;
		return next;
	}
	private void setMessages() {
		if (!(messages.isEmpty())) return;
		String[] messageList = bcf.getMessages();
		Integer count = 0;
		for (String message : messageList) {
			messages.put(count, message);
			count++;
		}
		maxCount = count;
	}
	private void resetMessages() {
		messages.clear();
	}
	private void newMessages() {
		resetMessages();
		setMessages();
	}
	public void set(boolean state) {
		on = state;
	}
}
