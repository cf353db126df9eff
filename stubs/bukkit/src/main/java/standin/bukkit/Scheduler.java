// Stand-in for a Bukkit server's scheduler: tasks due at a tick number, run when the server ticks.
package standin.bukkit;

import java.util.*;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class Scheduler implements BukkitScheduler {
	private static final class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final long due;
		boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, long due) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.due = due;
		}

		@Override public int getTaskId() { return id; }
		@Override public void cancel() { cancelled = true; }
	}

	private final List<Task> pending = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	private Task add(Plugin plugin, Runnable runnable, long delay) {
		Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay));
		pending.add(task);
		return task;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay).id;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0);
	}

	// Runs the given number of ticks; each runs its due tasks in the order they were scheduled.
	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			List<Task> due = pending.stream().filter(t -> t.due <= currentTick).toList();
			pending.removeAll(due);
			for (Task task : due) {
				if (task.cancelled) continue;
				try {
					task.runnable.run();
				} catch (Throwable t) {
					Bukkit.getLogger().log(Level.SEVERE, "Task #" + task.id + " of " + task.owner.getName() + " threw an exception", t);
				}
			}
		}
	}
}
