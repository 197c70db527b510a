/*
 * Stand-in for the Bukkit server (stubs/): the chat colours the plug-in uses.
 */
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), DARK_GRAY('8'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Turns the key followed by a colour or format code (0-9, a-f, k-o, r, any case) into that
	 * code behind the section sign.
	 */
	public static String translateAlternateColorCodes(char key, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char code = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == key && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = code;
			}
		}
		return new String(chars);
	}
}
