/*
 * Stand-in for the Bukkit server (stubs/): a class whose @EventHandler methods get events.
 */
package org.bukkit.event;

public interface Listener {
}
