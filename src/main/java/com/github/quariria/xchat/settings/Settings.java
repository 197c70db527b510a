/*
 * Reads the plugin's settings by key from the main object's configuration, with no caching, so
 * each call sees the configuration as it is at that moment. String, list, number and section
 * lookups are passed through or reshaped into arrays and maps. Boolean-style options are read as
 * text compared to "true" or "on" ignoring case. Several options also accept a real boolean value.
 * Channel lookups combine the per-channel keys under AdditionalChatChannels with the fixed common
 * and admin channel entries.
 */
package com.github.quariria.xchat.settings;

import com.github.quariria.xchat.channel.ChatChannel;
import com.github.quariria.xchat.core.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Settings {

	private Main xc;

	public Settings(Main main) {
		// Just a helper to make things easier.
		this.xc = main;
	}

	public String getColorKey() {
		return xc.getConfig().getString("ColorCodeKey");
	}

	public String getShoutKey() {
		return xc.getConfig().getString("Shouting");
	}

	public String getGlobalKey() {
		return xc.getConfig().getString("GlobalMessage");
	}

	public String getFormatCommon() {
		return xc.getConfig().getString("CommonChannel.Format");
	}

	public String getFormatAdmin() {
		return xc.getConfig().getString("AdminChannel.Format");
	}

	/**
	 * Fallback order: the channel's own Format key if set, else the admin format when the name
	 * equals AdminChannel.Name, else the common format. Example: with AdminChannel.Name "Staff"
	 * and no AdditionalChatChannels.Staff.Format, getFormat("Staff") returns AdminChannel.Format.
	 */
	public String getFormat(String name) {
		if (!xc.getConfig().isSet("AdditionalChatChannels." + name + ".Format")) {
			// The null check lets a null name fall through to the common format.
			if (name != null && name.equals(getAdminChannel())) {
				return getFormatAdmin();
			}
			return getFormatCommon();
		}
		return xc.getConfig().getString("AdditionalChatChannels." + name + ".Format");
	}

	public String getMOTD() {
		return xc.getConfig().getString("MOTD");
	}

	public String getReplaceWord() {
		return xc.getConfig().getString("WordPlaceHolder");
	}

	public String getReplaceCustom() {
		return xc.getConfig().getString("CustomRegexReplacement");
	}

	public String getAdminChannel() {
		return xc.getConfig().getString("AdminChannel.Name");
	}

	public String getCommonChannel() {
		return xc.getConfig().getString("CommonChannel.Name");
	}

	public String getIPRegex() {
		return xc.getConfig().getString("ipregex");
	}

	public String getURLRegex() {
		return xc.getConfig().getString("urlregex");
	}

	public String[] getBlackList() {
		return xc.getConfig().getStringList("WordBlackList").toArray(new String[0]);
	}

	public String getReplaceLink() {
		return xc.getConfig().getString("LinkPlaceHolder");
	}

	public String[] getWhiteList() {
		return xc.getConfig().getStringList("LinkFilterWhiteList").toArray(new String[0]);
	}

	public String[] getCustomFilters() {
		return xc.getConfig().getStringList("CustomRegexList").toArray(new String[0]);
	}

	public HashMap<String, String> getShortcuts() {
		HashMap<String, String> shortcuts = new HashMap<String, String>();
		// getKeys(false) returns only direct children, so a nested entry "Shortcuts.a.b"
		// contributes just the key "a", whose value is read with getString.
		Set<String> list = xc.getConfig().getConfigurationSection("Shortcuts").getKeys(false);
		for (String item : list) {
			shortcuts.put(item, xc.getConfig().getString("Shortcuts." + item));
		}
		return shortcuts;
	}

	public ChatChannel[] getChannels() {
		ArrayList<ChatChannel> allChannels = new ArrayList<ChatChannel>();
		// Each direct child key becomes one ChatChannel, in the order the section returns them,
		// with its Enabled flag read through isChannelEnabled.
		Set<String> channels = xc.getConfig().getConfigurationSection("AdditionalChatChannels").getKeys(false);
		for (String item : channels) {
			boolean enableStatus = this.isChannelEnabled(item);
			ChatChannel channel = new ChatChannel(this.xc, item, enableStatus);
			allChannels.add(channel);
		}
		return allChannels.toArray(new ChatChannel[0]);
	}

	public boolean allowedDuplicateCheck() {
		// A real YAML boolean is returned as is. Otherwise the text must equal "true" ignoring
		// case, so "TRUE" gives true and "yes" gives false.
		if (xc.getConfig().isBoolean("CheckDuplicates")) {
			return xc.getConfig().getBoolean("CheckDuplicates");
		}
		if (xc.getConfig().getString("CheckDuplicates").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean allowedUpdateCheck(String event) {
		// The event name is appended to the key, so allowedUpdateCheck("Join") reads
		// "CheckUpdate.Join".
		if (xc.getConfig().isBoolean("CheckUpdate." + event)) {
			return xc.getConfig().getBoolean("CheckUpdate." + event);
		}
		if (xc.getConfig().getString("CheckUpdate." + event).equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean allowedShortcuts() {
		if (xc.getConfig().isBoolean("AllowShortcuts")) {
			return xc.getConfig().getBoolean("AllowShortcuts");
		}
		if (xc.getConfig().getString("AllowShortcuts").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean isBroadcasting() {
		// Only the text "on", in any case, enables broadcasting; any other value gives false.
		if (xc.getConfig().getString("Broadcaster").equalsIgnoreCase("on")) {
			return true;
		}
		return false;
	}

	public boolean isChannelEnabled(String channel) {
		// The channel name is placed inside the key, as in "AdditionalChatChannels.Trade.Enabled",
		// compared to "true" ignoring case.
		if (this.xc.getConfig().getString("AdditionalChatChannels." + channel + ".Enabled").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean allSeeCommon() {
		if (xc.getConfig().getString("EveryChannelSeesCommon").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean adminSeesAll() {
		if (xc.getConfig().getString("AdminSeesAll").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean chatLimitedToWorld() {
		if (xc.getConfig().getString("LimitToWorld").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean isRanged() {
		if (xc.getConfig().getString("RangedChat").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean shoutBreaksWorldBarrier() {
		if (xc.getConfig().getString("ShoutingBreaksWorldBarrier").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean allowedStatsCollection() {
		if (xc.getConfig().getString("UsePluginMetrics").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean useLinkFilter() {
		if (xc.getConfig().getString("UseLinkFilter").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public boolean useCustomFilter() {
		if (xc.getConfig().getString("CustomRegex").equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public Integer chatRange() {
		return xc.getConfig().getInt("Range");
	}

	public Double getVersion() {
		return xc.getConfig().getDouble("Version");
	}

	public Long getBroadcastInterval() {
		// Converts minutes to server ticks at 20 ticks per second: an interval of 5 gives 5 * 60 *
		// 20 = 6000. The result is widened to long because of the final 20L operand.
		Integer interval = xc.getConfig().getInt("BroacastInterval");
		return interval * 60 * 20L;
	}

}
