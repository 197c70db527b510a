/*
 * Stand-in for the Bukkit server (stubs/): runs tasks by the server's tick clock, 20 ticks a
 * second.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;

	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long due;
		long period;
	}

	/**
	 * Runs the task delay ticks from now, then every period ticks.
	 */
	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.due = currentTick + delay;
		task.period = period;
		tasks.add(task);
	}

	public void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	/**
	 * Moves the clock on, running each task as it falls due.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.due == currentTick) {
					task.due += task.period;
					task.runnable.run();
				}
			}
		}
	}
}
