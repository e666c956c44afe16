// Stands in for a Bukkit server, which can't be had here: it loads the plug-in that plugin.yml
// names, hands it the lines typed at its console, runs the tasks handed to its scheduler on its own
// thread, and disables the plug-in on `stop` or the end of input.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements BukkitScheduler {

	private final Map<String, String> commands = new HashMap<String, String>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}
		public boolean hasPermission(String name) {
			return true;
		}
	};

	@SuppressWarnings("unchecked")
	public StandInServer() throws ReflectiveOperationException {
		Map<String, Object> yml = FileConfiguration.load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet()) {
			this.commands.put(command.getKey().toLowerCase(), command.getKey());
			for (String alias : (List<String>) command.getValue().getOrDefault("aliases", Arrays.asList())) {
				this.commands.put(alias.toLowerCase(), command.getKey());
			}
		}
		Bukkit.setScheduler(this);
		this.plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		this.plugin.onEnable();
	}
	// Handles one console line; false once the server has stopped.
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			this.plugin.onDisable();
			return false;
		}
		if (words[0].equals("op") && words.length == 2) {
			this.player(words[1]).op = true;
			return true;
		}
		CommandSender sender = this.console;
		if (words[0].endsWith(":") && words.length > 1) {
			sender = this.player(words[0].substring(0, words[0].length() - 1));
			words = Arrays.copyOfRange(words, 1, words.length);
		}
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		String name = this.commands.get(label.toLowerCase());
		if (name == null) {
			System.out.println("Unknown command");
		} else {
			this.plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
		}
		return true;
	}
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		this.tasks.add(task);
		return 0;
	}
	// Runs, on the calling thread, the tasks handed to the scheduler since the last call.
	public void runTasks() {
		for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
			task.run();
		}
	}
	private StandInPlayer player(String name) {
		if (!this.players.containsKey(name)) {
			this.players.put(name, new StandInPlayer(name));
		}
		return this.players.get(name);
	}
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread console = new Thread() {
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} catch (IOException e) {
					// Input that can't be read ends like the end of input.
				}
				lines.add("stop");
			}
		};
		console.setDaemon(true);
		console.start();
		// The server thread: each 50 ms tick runs the scheduled tasks, then a typed line if any.
		String line;
		do {
			server.runTasks();
			line = lines.poll(50, TimeUnit.MILLISECONDS);
		} while (line == null || server.handle(line));
		System.exit(0);
	}

	// An operator holds every permission, as on a real server where plugin.yml declares none.
	private static class StandInPlayer implements Player {

		private final String name;
		private boolean op = false;

		StandInPlayer(String name) {
			this.name = name;
		}
		public void sendMessage(String message) {
			System.out.println("[to " + this.name + "] " + message);
		}
		public boolean hasPermission(String permission) {
			return this.op;
		}
	}
}
