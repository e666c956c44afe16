// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	// Runs the task on the server thread, at its next tick; returns the task's id.
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);
}
