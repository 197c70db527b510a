/*
 * Replaces each configured shortcut key in one chat message with its text; call replaceShortcuts
 * before getMessage to get the expanded message.
 */
package com.github.quariria.xchat.shortcut;

import com.github.quariria.xchat.core.Main;
import com.github.quariria.xchat.settings.Settings;

import java.util.HashMap;

public class ShortcutProcessor {
	
	private Main xc;
	private Settings settings;
	private HashMap<String, String> shortcuts;
	private String message;
	
	public ShortcutProcessor(Main main, String message)
	{
		xc = main;
		settings = new Settings(xc);
		this.message = message;
		shortcuts = settings.getShortcuts();
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public void replaceShortcuts()
	{
		// HashMap order is unspecified, so text inserted by one key may be expanded by a later
		// one.
		for(String key : this.shortcuts.keySet())
		{
				if(message.contains(key))
				{
					// shortcuts are matched literally, not as regular expressions
					message = message.replace(key, shortcuts.get(key));
				}
		}
	}
}
