package com.github.quariria.xchat.message;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces IP or URL matches that no whitelist entry covers.
 */
public class LinkFilter {

	private Settings settings;
	private String message;
	private String ip;
	private String url;
	private Pattern pattern;
	private Matcher matcher;

	/***
	 * 
	 * @param main
	 */
	public LinkFilter(Main main, String message) {
		// Just a simple helper.
		this.settings = new Settings(main);
		// Our input.
		this.message = message;
		// Will read the Regex patterns in from config.
		this.ip = settings.getIPRegex();
		this.url = settings.getURLRegex();
	}

	/***
	 * 
	 * @return a String containing the message.
	 */
	public String getMessage() {
		return this.message;
	}

	/***
	 * 
	 * Will make all the changes. Must run this method
	 * in order to get results.
	 * 
	 */
	public void filter() {
		removeLinks();
	}

	/***
	 * 
	 * @return True if message contains a link.
	 */
	public boolean containsLink() {
		// Run some checks on prefix to ensure we have a URL or IP.
		this.pattern = Pattern.compile(this.ip);
		this.matcher = pattern.matcher(this.message);
		// The URL pattern is only tried when the IP pattern finds nothing.
		if (!matcher.find()) {
			this.pattern = Pattern.compile(url);
			this.matcher = pattern.matcher(this.message);
			if (matcher.find()) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * 
	 * Will remove the links.
	 * 
	 */
	public void removeLinks() {
		// With no match the message is left as it is.
		if (!containsLink()) {
			return;
		}
		this.pattern = Pattern.compile("(" + this.ip + ")|(" + this.url + ")");
		this.matcher = pattern.matcher(this.message);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			boolean allowedLink = false;
			String link = matcher.group();
			// Whitelist entries are case-sensitive substrings, and a match containing any entry is
			// kept. An empty whitelist replaces every match.
			for (String allowed : settings.getWhiteList()) {
				if (link.contains(allowed)) {
					allowedLink = true;
				}
			}
			if (!allowedLink) {
				// Kept matches are not lost: the next appendReplacement or appendTail copies them
				// with the text around them.
				matcher.appendReplacement(result, Matcher.quoteReplacement(settings.getReplaceLink()));
			}
		}
		// Copies everything after the last replaced match.
		matcher.appendTail(result);
		this.message = result.toString();
	}

}
