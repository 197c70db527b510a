/*
 * A named chat channel that keeps a list of member player names and delivers messages to them.
 * When the settings let everyone see the common channel, its messages go to all online players.
 * Otherwise messages go to members, and if adminSeesAll is set a copy also goes to the admin
 * channel, unless this is the admin channel. Ranged sending filters recipients by world and
 * squared distance. A non-global shout reaches every player in the sender's world, and a global
 * shout follows sendMessage.
 */
package com.github.quariria.xchat.channel;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class ChatChannel {
	private Main xc;
	
	private Settings settings;
	
	private String name;
	private String format;
	private ArrayList<String> members = new ArrayList<String>();
	private boolean enabled = true;
	
	public ChatChannel(Main instance, String name, boolean state) {
		xc = instance;
		settings = new Settings(xc);
		this.name = name;
		enabled = state;
	}
	
	public void addMember(String newMember) {
		// Duplicates are ignored, so a name appears at most once in the list.
		if (members.contains(newMember)) return;
		members.add(newMember);
	}
	
	public void removeMember(String member) {
		if (!(members.contains(member))) return;
		members.remove(member);
	}
	
	public boolean isMember(String member) {
		if (members.contains(member)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void sendMessage(String message) {
		if (name.equals(settings.getCommonChannel()) && settings.allSeeCommon() == true) {
			sendCommon(message);
			return;
		}
		for (String player : members) {
			// Members are looked up by exact name among online players.
			xc.getServer().getPlayerExact(player).sendMessage(message);
		}
		// Without this return, the admin channel's sendMessage would call itself endlessly through
		// sendToAdmin.
		if (name.equals(settings.getAdminChannel())) {
			return;
		}
		if (!settings.adminSeesAll()) {
			return;
		}
		sendToAdmin(message);
	}
	
	public void sendMessageRanged(Player sender, String message) {
		if (name.equals(settings.getCommonChannel()) && settings.allSeeCommon() == true) {
			for (Player recipient : xc.getServer().getOnlinePlayers()) {
				// The squared distance is compared directly with chatRange(), so a range value of
				// 100 admits recipients closer than 10 blocks.
				if (recipient.getWorld().equals(sender.getWorld()) && recipient.getLocation().distanceSquared(sender.getLocation()) < settings.chatRange()) {
					sendCommonRanged(recipient, message);
				}
			}
			return;
		}
		for (String recipientName : members) {
			Player recipient = xc.getServer().getPlayer(recipientName);
			if (recipient.getWorld().equals(sender.getWorld()) && recipient.getLocation().distanceSquared(sender.getLocation()) < settings.chatRange()) {
				recipient.sendMessage(message);
			}
		}
		if (name.equals(settings.getAdminChannel())) {
			return;
		}
		if (!settings.adminSeesAll()) {
			return;
		}
		sendToAdmin(message);
	}
	
	public void shoutMessage(Player sender, String message, boolean global) {
		if (!global) {
			for (Player player : xc.getServer().getOnlinePlayers()) {
				if (sender.getWorld().equals(player.getWorld())) {
					player.sendMessage(message);
				}
			}
			return;
		}
		sendMessage(message);
	}
	
	public void globalMessage(String message) {
		sendCommon(message);
	}
	
	public void sendToAdmin(String message) {
		xc.getChatListener().getChannel(settings.getAdminChannel()).sendMessage(message);
	}
	
	public void sendCommon(String message) {
		for (Player player : xc.getServer().getOnlinePlayers()) {
			player.sendMessage(message);
		}
	}
	
	public void sendCommonRanged(Player recipient, String message) {
		recipient.sendMessage(message);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isOn() {
		return enabled;
	}
	
	public String[] getMembers() {
		return members.toArray(new String[0]);
	}

	public String getFormat() {
		// The format is read from settings on first use and cached for later calls.
		if (format == null) {
			format = settings.getFormat(this.getName());
		}
		return format;
	}
	
	public void setMembers(String[] mems) {
		for (String mem : mems) {
			this.addMember(mem);
		}
	}

}
