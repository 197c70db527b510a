/*
 * Handles the plugin's main command: reload (the whole plugin, or just the broadcaster, config or
 * channels), an update check, and help. Each reload variant checks its own permission before
 * acting and confirms success to the sender. An unknown first argument is reported back, followed
 * by help.
 */
package com.github.quariria.xchat.commands;

import com.github.quariria.xchat.core.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Xcommand extends CommandExecuter {
	private Main xc;
	
	public Xcommand(Main main) {
		xc = main;
	}
	
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(ChatColor.RED + "Too few arguments provided!");
			return;
		}
		String key = args[0];
		if (key.equalsIgnoreCase("reload")) {
			// With no second argument the whole plugin reloads, guarded by xchat.reload.
			if (args.length < 2) {
				if (!sender.hasPermission("xchat.reload")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					return;
				}
				xc.reloadPlugin();
				sender.sendMessage(ChatColor.GREEN + "XtensiveChat reloaded!");
				return;
			}
			String arg = args[1];
			// Both "broadcast" and "broadcaster", in any case, select the broadcaster reload.
			if (arg.equalsIgnoreCase("broadcast") || arg.equalsIgnoreCase("broadcaster")) {
				if (!sender.hasPermission("xchat.reload.broadcast")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					return;
				}
				xc.getBroadcast().reload();
				sender.sendMessage(ChatColor.GREEN + "XtensiveChat broadcaster reloaded!");
				return;
			}
			if (arg.equalsIgnoreCase("config")) {
				if (!sender.hasPermission("xchat.reload.config")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					return;
				}
				xc.reloadConfig();
				sender.sendMessage(ChatColor.GREEN + "XtensiveChat config reloaded!");
				return;
			}
			if (arg.equalsIgnoreCase("channels")) {
				if (!sender.hasPermission("xchat.reload.channels")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					return;
				}
				xc.getChatListener().reloadChannels();
				sender.sendMessage(ChatColor.GREEN + "XtensiveChat channels reloaded!");
				return;
			}
			// An unrecognised reload target ends here with no message or help.
			return;
		}
		if (key.equalsIgnoreCase("check")) {
			// Player senders are passed to checkUpdate; any other sender, such as the console,
			// passes null.
			if (sender instanceof Player) {
				xc.checkUpdate((Player) sender);
			} else {
				xc.checkUpdate(null);
			}
			return;
		}
		if (key.equalsIgnoreCase("help") || key.equals("?")) {
			sendHelp(sender);
			return;
		}
		sender.sendMessage(ChatColor.DARK_GRAY + "Strange argument provided: " + ChatColor.RED + key);
		sendHelp(sender);
	}

}
