package com.github.quariria.xchat.message;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs each configured regex over the message in order, so each filter sees the output of the
 * previous one.
 */
public class CustomFilter {

	private Main xc;
	private Settings settings;
	private String[] filters;
	private String message;

	public CustomFilter(Main main, String toFilter) {
		// Just a helper object to help with code readability.
		this.xc = main;
		this.settings = new Settings(this.xc);
		this.filters = settings.getCustomFilters();
		message = toFilter;
	}

	/**
	 * 
	 * @return String containing message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * All the work is in this mehtod. Do not forget to run it.
	 * 
	 */
	public void filter() {
		for (String filter : this.filters) {
			doFilter(filter);
		}
	}

	/**
	 * 
	 * Make the changes.
	 * 
	 * @param filter
	 */
	private void doFilter(String filter) {
		// Filters are regexes, not literal text. An invalid one throws out of filter().
		Pattern pattern = Pattern.compile(filter);
		Matcher matcher = pattern.matcher(this.message);
		if (matcher.find()) {
			// As with any replaceAll, "$" and "\" in the replacement are special.
			this.message = matcher.replaceAll(settings.getReplaceCustom());
		}
	}

}
