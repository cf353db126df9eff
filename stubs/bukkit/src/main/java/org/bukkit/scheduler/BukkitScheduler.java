// Stand-in for Bukkit's BukkitScheduler: runs tasks on the server's tick loop.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	// Runs the task after delay ticks (at least one); returns its id.
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	// Runs the task on the next tick.
	BukkitTask runTask(Plugin plugin, Runnable task);
}
