// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static BukkitScheduler scheduler;

	private Bukkit() {
	}
	// Without players to reach, the stand-in server shows every broadcast on its console.
	public static int broadcastMessage(String message) {
		System.out.println(message);
		return 0;
	}
	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
	// The stand-in server hands in its scheduler here, as a real server does through setServer.
	public static void setScheduler(BukkitScheduler scheduler) {
		Bukkit.scheduler = scheduler;
	}
}
