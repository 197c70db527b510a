/*
 * Replaces every case-insensitive occurrence of each configured blacklist word in a message with
 * the configured placeholder. Callers construct it with the message, run filter(), then read the
 * result with getMessage(). Entries match inside longer words too, since no word boundaries are
 * applied.
 */
package com.github.quariria.xchat.message;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordFilter {

	private Settings settings;
	private String message;

	/***
	 * 
	 * @param main
	 */
	public WordFilter(Main main, String message) {
		this.settings = new Settings(main);
		this.message = message;
	}

	/***
	 * 
	 * @return a String containing the message.
	 */
	public String getMessage() {
		return this.message;
	}

	/***
	 * Will make all the changes.
	 * 
	 */
	public void filter() {
		String result = this.message;
		String replacement = settings.getReplaceWord();
		String[] words = settings.getBlackList();
		if (words == null) {
			return;
		}
		for (String word : words) {
			// Pattern.quote makes each entry literal, so an entry "a.b" matches only that exact
			// text, not "a", any character, then "b".
			Pattern pattern = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(result);
			if (matcher.find()) {
				// quoteReplacement keeps any $ or \ in the placeholder as literal text instead of
				// group references.
				result = matcher.replaceAll(Matcher.quoteReplacement(replacement));
			}
		}
		this.message = result;
	}

}
