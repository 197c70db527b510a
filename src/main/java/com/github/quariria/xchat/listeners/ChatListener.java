package com.github.quariria.xchat.listeners;

import com.github.quariria.xchat.channel.ChatChannel;
import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.message.CustomFilter;
import com.github.quariria.xchat.message.LinkFilter;
import com.github.quariria.xchat.message.MessageProcessor;
import com.github.quariria.xchat.message.WordFilter;
import com.github.quariria.xchat.settings.Settings;
import com.github.quariria.xchat.shortcut.ShortcutProcessor;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * This class extends Listener from the Bukkit API.
 * 
 * It is used to handle chat and channels.
 */
public class ChatListener implements Listener {

	private Main xc;
	private Settings settings;
	/**
	 * Static, so every instance and the static lookups used by Main and the kick and leave
	 * listeners share one map keyed by exact channel name.
	 */
	private static HashMap<String, ChatChannel> channelMap = new HashMap<String, ChatChannel>();

	/**
	 * The public constructor for ChatListener.
	 * 
	 * @param pl
	 *            Plugin instance
	 */
	public ChatListener(Main pl) {
		xc = pl;
		settings = new Settings(xc);
		setChannels();
	}

	/**
	 * Method called by Bukkit in the event of a chat emission.
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent event) {
		// Cancel the event
		event.setCancelled(true);

		// Retrieve the message sent
		String message = event.getMessage();

		// Run it through the filters
		MessageProcessor MP = new MessageProcessor(xc, message);

		// The event is already cancelled, so Bukkit does not deliver the message; it reaches
		// players only through the channel calls below. This handler may run off the main server
		// thread.
		Player player = event.getPlayer();
		String messageProc = message;

		/*
		 * Check for and remove duplicate message
		 */
		if (xc.getConfig().getString("CheckDuplicates").equalsIgnoreCase("true")) {
			// The config value is read as text, so only "true" in any case enables the check. A
			// duplicate is dropped before anything is sent or logged.
			if (MP.checkDuplicate(player.getName())) {
				// Cancel operation and display duplicate message error
				player.sendMessage("Please do not send duplicate messages.");
				return;
			}
		}
		MP.setPrev(player.getName());

		/*
		 * Colour the message
		 */
		if (player.hasPermission("xchat.chat.color")) {
			// colourize works on the raw message MP was built with, so it must stay the first
			// step; moving it after a filter would discard that filter's output.
			messageProc = MP.colourize();
		}

		/*
		 * Shortcuts
		 */
		if (settings.allowedShortcuts()) {
			ShortcutProcessor SP = new ShortcutProcessor(xc, messageProc);
			SP.replaceShortcuts();
			messageProc = SP.getMessage();
		}

		/*
		 * Link Filtering
		 */
		if (!player.hasPermission("xchat.bypass.linkFilter")) {
			if (settings.useLinkFilter()) {
				LinkFilter LF = new LinkFilter(xc, messageProc);
				LF.filter();
				messageProc = LF.getMessage();
			}
		}

		/*
		 * Blacklist Filtering
		 */
		if (!player.hasPermission("xchat.bypass.blacklist")) {
			// Unlike the link and custom filters, the blacklist has no settings switch; only the
			// bypass permission skips it.
			WordFilter wf = new WordFilter(xc, messageProc);
			wf.filter();
			messageProc = wf.getMessage();
		}

		/*
		 * Custom Filtering
		 */
		if (!player.hasPermission("xchat.bypass.customfilter")) {
			if (settings.useCustomFilter()) {
				CustomFilter CF = new CustomFilter(xc, messageProc);
				CF.filter();
				messageProc = CF.getMessage();
			}
		}

		// Format what the message will look like
		String formatted = formatMessage(event.getPlayer(), messageProc);
		String playerName = event.getPlayer().getName();

		// Get the player's channel
		ChatChannel chatChan = getPlayerChannel(playerName);

		/*
		 * Determine what kind of message it is (loud, ranged, global);
		 */
		if (settings.isRanged()) {
			// Routing checks the unfiltered message, so filters cannot change the kind of message
			// sent. The shout key is checked before the global key.
			if (event.getMessage().startsWith(settings.getShoutKey())) {
				boolean allBreak = settings.shoutBreaksWorldBarrier();
				chatChan.shoutMessage(player, formatted, allBreak);
			} else if (event.getMessage().startsWith(settings.getGlobalKey())) {
				chatChan.globalMessage(formatted);
			} else {
				chatChan.sendMessageRanged(player, formatted);
			}
		} else {
			chatChan.sendMessage(formatted);
		}

		// Log the chat
		logChat(formatted);
	}

	/**
	 * Takes a string from the config file, and replaces the special characters defined by [] brackets with replacement words and player variables.
	 * 
	 * @param player
	 *            player who - name,display name and world uses
	 * @param message
	 *            what string to format
	 * @return Formatted string version of the message
	 */
	public String formatMessage(Player player, String message) {
		ChatChannel chatChan = getPlayerChannel(player.getName());
		String format = chatChan.getFormat();

		// Remove global or shout shortcuts
		if (message.startsWith(settings.getShoutKey())) {
			// The key is quoted, so it is read as plain text. Both keys are stripped in turn,
			// so with keys ! and # the message !#hi becomes hi.
			message = message.replaceFirst(Pattern.quote(settings.getShoutKey()), "");
		}

		if (message.startsWith(settings.getGlobalKey())) {
			message = message.replaceFirst(Pattern.quote(settings.getGlobalKey()), "");
		}

		// Translate the format's colour codes before the message goes in, so that only players
		// with xchat.chat.color colour their messages
		format = ChatColor.translateAlternateColorCodes(settings.getColorKey().charAt(0), format);

		// Replace placeholder words/variables
		format = format.replace("[DISPLAYNAME]", player.getDisplayName() + ChatColor.RESET);
		format = format.replace("[NAME]", player.getName() + ChatColor.RESET);
		format = format.replace("[MESSAGE]", message + ChatColor.RESET);
		format = format.replace("[WORLD]", player.getWorld().getName() + ChatColor.RESET);
		format = format.replace("[CHANNEL]", chatChan.getName() + ChatColor.RESET);

		// Return the formatted message
		return format;
	}

	/**
	 * Logs a line of string to the LogFile.
	 * 
	 * @param message
	 *            what message to put in the log file
	 * @see LogFile
	 */
	public void logChat(String message) {
		// This is to remove the colour code from messages
		// that are sent to the log file.
		MessageProcessor MP = new MessageProcessor(xc, message);
		// Colour codes are stripped so the log file holds plain text.
		message = MP.decolourize();
		// Put in a file
		xc.getLog().writeLine(message);
	}

	/**
	 * Set all initial chat channels.
	 */
	public void setChannels() {
		ChatChannel[] channels = settings.getChannels();
		for (ChatChannel channel : channels) {
			addChannel(channel);
		}
		// Defaults are added last, so a configured channel with the admin or common name is
		// replaced by the default one.
		addDefaultChannels();
	}

	/**
	 * Returns a ChatChannel object from the channelList.
	 * 
	 * @param qName
	 * @return the channel named qName, or null if there is none
	 */
	public ChatChannel getChannel(String qName) {
		if (!channelMap.containsKey(qName)) {
			return null;
		} else {
			return channelMap.get(qName);
		}
	}

	/**
	 * Returns a ChatChannel object from the channelList.
	 * 
	 * @param qName
	 * @return the channel named qName, or null if there is none
	 */
	public static ChatChannel getChannelByName(String qName) {
		if (!channelMap.containsKey(qName)) {
			return null;
		} else {
			return channelMap.get(qName);
		}
	}

	/**
	 * Returns a ChatChannel that the player is in.
	 * 
	 * @param playerName
	 * @return playerName's channel
	 */
	public ChatChannel getPlayerChannel(String playerName) {
		// Returns the first channel holding the player in HashMap order, which is unspecified if
		// the player is in several; null if in none.
		for (String channelName : channelMap.keySet()) {
			if (getChannel(channelName).isMember(playerName)) {
				return getChannel(channelName);
			}
		}
		return null;
	}

	/**
	 * Returns a ChatChannel that the player is in.
	 * 
	 * @param playerName
	 * @return playerName's channel
	 */
	public static ChatChannel getChannelForPlayer(String playerName) {
		for (String channelName : channelMap.keySet()) {
			if (getChannelByName(channelName).isMember(playerName)) {
				return getChannelByName(channelName);
			}
		}
		return null;
	}

	/**
	 * Adds ChatChannel objects to the list
	 * 
	 * @param channel
	 */
	public void addChannel(ChatChannel channel) {
		channelMap.put(channel.getName(), channel);
	}

	/**
	 * Adds the default channels to the channel list
	 */
	public void addDefaultChannels() {
		ChatChannel adminChannel = new ChatChannel(xc, settings.getAdminChannel(), true);
		ChatChannel commonChannel = new ChatChannel(xc, settings.getCommonChannel(), true);
		addChannel(adminChannel);
		addChannel(commonChannel);
	}

	/**
	 * Reloads the channels to reflect configuration changes
	 */
	public void reloadChannels() {
		// Membership lives only in the channel objects, and clearing drops them, so members are
		// saved by channel name first.
		HashMap<String, String[]> channelMembers = new HashMap<String, String[]>();
		for (String channel : ChatListener.getChannelNames()) {
			// Save channel members
			String[] membersForChannel = ChatListener.getChannelByName(channel).getMembers();
			channelMembers.put(channel, membersForChannel);
		}
		channelMap.clear();
		if (!channelMap.isEmpty()) {
			xc.getLogger().info("Refuses to empty! D:");
		}
		setChannels();

		// Members are put back by channel name onto the rebuilt channel objects.
		for (String channel : channelMembers.keySet()) {
			ChatListener.getChannelByName(channel).setMembers(channelMembers.get(channel));
		}
		// Registers permission nodes for channels that are new in the config.
		xc.generateChannelPermissions();
	}

	/**
	 * Returns the keySet of channelMap
	 * 
	 * @return String[]
	 */
	public static String[] getChannelNames() {
		// A copy, so callers may keep it while the map is cleared and refilled.
		return channelMap.keySet().toArray(new String[0]);
	}

}
