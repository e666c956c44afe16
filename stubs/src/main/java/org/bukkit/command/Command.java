// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
}
