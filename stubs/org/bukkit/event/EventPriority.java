/*
 * Stand-in for the Bukkit server (stubs/): handlers are called in this order.
 */
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
