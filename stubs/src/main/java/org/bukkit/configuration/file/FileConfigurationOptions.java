// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	boolean copyDefaults = false;

	public FileConfigurationOptions copyDefaults(boolean value) {
		this.copyDefaults = value;
		return this;
	}
}
