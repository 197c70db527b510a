/*
 * Handles the channel command. "list" prints all channel names between divider lines for any
 * sender with xchat.channel.list. Any other argument is treated as the name of a channel to join.
 * Joining needs a player sender, the channel's own permission or xchat.channel.*, and an enabled
 * channel. The player is removed from their current channel before being added to the new one.
 */
package com.github.quariria.xchat.commands;

import com.github.quariria.xchat.listeners.ChatListener;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChannelCommand extends CommandExecuter {
	
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(ChatColor.RED + "Too few arguments provided!");
			return;
		}
		String switchKey = args[0];
		if (switchKey.equalsIgnoreCase("list")) {
			if (!sender.hasPermission("xchat.channel.list")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to do that");
				return;
			}
			listChannels(sender);
			return;
		}
		// The list subcommand is handled before this check, so console senders can still list
		// channels.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "You must be a player to switch channels");
			return;
		}
		for (String validChannel : ChatListener.getChannelNames()) {
			// Channel names match case-sensitively, unlike the list keyword.
			if (switchKey.equals(validChannel)) {
				if (!sender.hasPermission("xchat.channel." + validChannel) && !sender.hasPermission("xchat.channel.*")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to join that channel!");
					return;
				}
				if (!ChatListener.getChannelByName(validChannel).isOn()) {
					sender.sendMessage(ChatColor.RED + "The requested channel has been temporarily disabled");
					return;
				}
				// Removing first keeps the player in one channel at a time.
				ChatListener.getChannelForPlayer(sender.getName()).removeMember(sender.getName());
				ChatListener.getChannelByName(validChannel).addMember(sender.getName());
				sender.sendMessage(ChatColor.GREEN + "You are now in the channel: " + validChannel);
				return;
			}
		}
		sender.sendMessage(ChatColor.RED + "It seems the chat channel " + switchKey + " does not exist");
		sender.sendMessage(ChatColor.DARK_GRAY + "Use the command /channel list  to view available channels");
	}
	public void listChannels(CommandSender sender) {
		String[] names = ChatListener.getChannelNames();
		ArrayList<String> list = new ArrayList<String>();
		list.add("Valid Channel Names:");
		list.add(sectionDiv);
		for (String name : names) {
			list.add(name);
		}
		list.add(sectionDiv);
		sender.sendMessage(list.toArray(new String[0]));
	}

}
