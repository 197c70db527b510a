/*
 * Base class for the command handlers, giving them two coloured divider lines and a shared help
 * screen. Subclasses use sectionDiv to frame lists and call sendHelp after an unknown argument.
 */
package com.github.quariria.xchat.commands;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandExecuter {
	
	/**
	 * sectionDiv frames whole blocks of output, while itemDiv separates groups of commands within
	 * the help.
	 */
	protected String sectionDiv = ChatColor.DARK_PURPLE + "=====================================================";
	protected String itemDiv = ChatColor.LIGHT_PURPLE + "-----------------------------------------------------";
	
	public void sendHelp(CommandSender sender) {
		ArrayList<String> help = new ArrayList<String>();
		help.add(ChatColor.GREEN + "XtensiveChat Help:");
		help.add(sectionDiv);
		help.add(ChatColor.GREEN + "/xchat reload");
		help.add(ChatColor.DARK_GRAY + "- reloads all of Xchat");
		help.add(ChatColor.GREEN + "/xchat reload config|broadcaster|channels");
		help.add(ChatColor.DARK_GRAY + "- reload one of the components of Xchat");
		help.add(ChatColor.GREEN + "/xchat check");
		help.add(ChatColor.DARK_GRAY + "- checks if an update is available for Xchat");
		help.add(itemDiv);
		help.add(ChatColor.GREEN + "/channel <Channel_Name>");
		help.add(ChatColor.DARK_GRAY + "- change your chat channel");
		help.add(ChatColor.GREEN + "/channel list");
		help.add(ChatColor.DARK_GRAY + "- lists available channels");
		help.add(itemDiv);
		help.add(ChatColor.GREEN + "/broadcast on|off");
		help.add(ChatColor.DARK_GRAY + "- temporarily turn broadcaster on/off");
		help.add(sectionDiv);
		String[] helpMessages = help.toArray(new String[0]);
		// The help is sent as one array, so its lines reach the sender in the order they were
		// added.
		sender.sendMessage(helpMessages);
	}
}
