/*
 * Stand-in for the Bukkit server (stubs/): who runs a command; as it is, the console. What it
 * receives is printed with its name.
 */
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
	private final PrintStream out;
	private final String name;

	public CommandSender(PrintStream out, String name) {
		this.out = out;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("to " + name + ": " + message);
	}

	public void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	/**
	 * The console holds every permission.
	 */
	public boolean hasPermission(String node) {
		return true;
	}
}
