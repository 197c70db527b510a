/*
 * Handles the broadcast command. "on" or "off", in any case, toggles the shared broadcaster
 * through set, and both require the xchat.broadcast.toggle permission. Any other first argument is
 * reported back, followed by help.
 */
package com.github.quariria.xchat.commands;

import com.github.quariria.xchat.core.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class BroadcastCommand extends CommandExecuter {
	private Main xc;
	
	public BroadcastCommand(Main main) {
		xc = main;
	}
	
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(ChatColor.RED + "Too few arguments provided!");
			return;
		}
		// Only the first argument is checked; extra arguments are ignored.
		String key = args[0];
		
		if (key.equalsIgnoreCase("on")) {
			if (!sender.hasPermission("xchat.broadcast.toggle")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to do that");
				return;
			}
			// This only flips the broadcaster's flag; the scheduled task keeps running and skips
			// sending while it is off.
			xc.getBroadcast().set(true);
			sender.sendMessage(ChatColor.GREEN + "Xchat broadcaster is now turned on!");
			return;
		}
		if (key.equalsIgnoreCase("off")) {
			if (!sender.hasPermission("xchat.broadcast.toggle")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to do that");
				return;
			}
			xc.getBroadcast().set(false);
			sender.sendMessage(ChatColor.GREEN + "Xchat broadcaster is now turned off!");
			return;
		}
		sender.sendMessage(ChatColor.DARK_GRAY + "Strange argument provided: " + ChatColor.RED + key);
		sendHelp(sender);
	}

}
