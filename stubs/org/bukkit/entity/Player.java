/*
 * Stand-in for the Bukkit server (stubs/): a player online.
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Set<String> granted = new HashSet<String>();
	private boolean op;
	private Location location;

	public Player(PrintStream out, String name, World world) {
		super(out, name);
		location = new Location(world, 0, 0, 0);
	}

	public String getDisplayName() {
		return getName();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void grant(String node) {
		granted.add(node);
	}

	/**
	 * A granted node, or any node for an op: the plug-in registers its nodes with the default
	 * PermissionDefault.OP, which is also what a server gives nodes nobody registered.
	 */
	@Override
	public boolean hasPermission(String node) {
		return op || granted.contains(node);
	}
}
