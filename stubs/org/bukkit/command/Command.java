/*
 * Stand-in for the Bukkit server (stubs/): a command of a plug-in's plugin.yml.
 */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
	private final String name;
	private final Plugin plugin;

	public Command(String name, Plugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	/**
	 * The command's own name, whichever alias was typed.
	 */
	public String getName() {
		return name;
	}

	public Plugin getPlugin() {
		return plugin;
	}
}
