// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), GREEN('a'), GRAY('7'), WHITE('f'), DARK_RED('4');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}
	@Override
	public String toString() {
		return "\u00A7" + this.code;
	}
}
