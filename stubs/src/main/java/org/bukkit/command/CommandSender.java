// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);
}
