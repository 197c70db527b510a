/*
 * Stand-in for the Bukkit server (stubs/): a task for the scheduler.
 */
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
}
