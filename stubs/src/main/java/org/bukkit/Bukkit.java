// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit;

public final class Bukkit {

	private Bukkit() {
	}
	// Without players to reach, the stand-in server shows every broadcast on its console.
	public static int broadcastMessage(String message) {
		System.out.println(message);
		return 0;
	}
}
