/*
 * Stand-in for the Bukkit server (stubs/): who holds a node nobody was granted.
 */
package org.bukkit.permissions;

public enum PermissionDefault {
	OP
}
