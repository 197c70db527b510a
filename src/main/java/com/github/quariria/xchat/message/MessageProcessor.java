package com.github.quariria.xchat.message;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

public class MessageProcessor {

	private Settings settings;
	private String message;
	private String color;
	private Pattern pattern;
	private Matcher matcher;
	/**
	 * Static, so all instances share it: one latest message per player name, kept until
	 * overwritten.
	 */
	private static HashMap<String, String> previousMessage = new HashMap<String, String>();

	public MessageProcessor(Main main, String message) {

		this.settings = new Settings(main);
		this.message = message;
		this.color = "\u00a7[0-9a-fk-or]";

	}

	public String colourize() {
		String colorKey = this.settings.getColorKey();
		// Only the first character of the configured key counts. With "&", "&aHi" becomes a green
		// "Hi".
		char key = colorKey.charAt(0);
		return ChatColor.translateAlternateColorCodes(key, this.message);
	}

	public String decolourize() {
		// Messages without a colour code are returned unchanged, skipping the regex.
		if (!this.message.contains("\u00a7")) {
			return this.message;
		}
		this.pattern = Pattern.compile(this.color, Pattern.CASE_INSENSITIVE);
		this.matcher = pattern.matcher(this.message);
		return this.matcher.replaceAll("");
	}

	/**
	 * 
	 * Checks if the message is the same as the last.
	 * 
	 * @param playerName
	 * 
	 */
	public boolean checkDuplicate(String playerName) {
		String prev = getPrev(playerName);
		// A player's first message is never a duplicate.
		if (prev == null) {
			return false;
		}
		// Exact, case-sensitive comparison.
		if (this.message.equals(prev)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * Records the last message so we can compare it later.
	 * 
	 * @param playerName
	 * 
	 */
	public void setPrev(String playerName) {
		if (previousMessage.containsKey(playerName)) {
			previousMessage.remove(playerName);
		}
		// Only the latest message per player is kept.
		previousMessage.put(playerName, message);
	}

	/**
	 * 
	 * Retrieves last player message.
	 * 
	 * @param playerName
	 * @return String
	 */
	public String getPrev(String playerName) {
		if (!previousMessage.containsKey(playerName)) {
			return null;
		}
		return previousMessage.get(playerName);
	}

}
