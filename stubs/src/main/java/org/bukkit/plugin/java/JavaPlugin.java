// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// A real server has the description and the data folder ready before the plug-in's constructor
// runs; here the constructor reads them, so a subclass may call getConfig() in its own.
public abstract class JavaPlugin implements Plugin {

	private final PluginDescriptionFile description;
	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin() {
		this.description = new PluginDescriptionFile(FileConfiguration.load(this.getClass().getClassLoader().getResourceAsStream("plugin.yml")));
		this.configFile = new File(new File("plugins", this.description.getName()), "config.yml");
	}
	public FileConfiguration getConfig() {
		if (this.config == null) {
			this.reloadConfig();
		}
		return this.config;
	}
	public void reloadConfig() {
		this.config = new FileConfiguration(this.configFile, FileConfiguration.load(this.getClass().getClassLoader().getResourceAsStream("config.yml")));
	}
	public void saveConfig() {
		this.getConfig().save(this.configFile);
	}
	public PluginDescriptionFile getDescription() {
		return this.description;
	}
	public void onEnable() {
	}
	public void onDisable() {
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
