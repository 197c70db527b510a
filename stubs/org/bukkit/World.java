/*
 * Stand-in for the Bukkit server (stubs/): a world, one object per name.
 */
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
