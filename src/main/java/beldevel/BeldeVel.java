/*
 * Runs a Bukkit plugin that broadcasts up to five configured messages, each repeating on its own
 * interval, and offers commands to broadcast a message, switch the repeats on or off, and reload
 * the config. Each message has a Swing timer paired with a running flag, and every stop goes
 * through that flag. The flag matters because a timer whose delay is zero is never built and its
 * field may still be null. timer() builds the timers from the config and hands each tick to the
 * server thread. The reload, off and disable paths stop the flagged timers first; reload then
 * refreshes the cached prefix and color before timer() rebuilds.
 */
package beldevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BeldeVel extends JavaPlugin {

	private FileConfiguration cfg;
	/**
	 * Repeats message1; it stays null until timer() sees a nonzero delay1, and t1 through t5
	 * follow the same rule for their own message.
	 */
	private Timer t1;
	private Timer t2;
	private Timer t3;
	private Timer t4;
	private Timer t5;
	/**
	 * True only between a timer's start() and its stop(), so it is the only thing that may be
	 * trusted before calling stop() on t1.
	 */
	private boolean t1run = false;
	private boolean t2run = false;
	private boolean t3run = false;
	private boolean t4run = false;
	private boolean t5run = false;
	/**
	 * Goes in front of every broadcast and passes through replaceColors each time, so it must
	 * resolve to a non-null string.
	 */
	private String prefix;
	private String defaultMessageColor;

	public BeldeVel() {
		// Both cached values are read once here and refreshed only by reloadValues.
		this.prefix = this.getConfig().getString("prefix");
		this.defaultMessageColor = this.getConfig().getString("defaultMessageColor");
	}
	@Override
	public void onEnable() {
		// The defaults are copied in before timer() runs, so keys missing from the file still
		// supply delays and messages.
		this.loadConfig();
		System.out.println("[BeldeVel] v" + this.getDescription().getVersion() + " enabled.");
		this.timer();
	}
	@Override
	public void onDisable() {
		System.out.println("[BeldeVel] disabled.");

		// Only flagged timers are stopped, since a timer with a zero delay was never created.
		if (this.t1run) {
			t1.stop();
		}
		if (this.t2run) {
			t2.stop();
		}
		if (this.t3run) {
			t3.stop();
		}
		if (this.t4run) {
			t4.stop();
		}
		if (this.t5run) {
			t5.stop();
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Players need beldevel.help to see this list. The console gets the same list in plain
		// text with no permission check.
		if ((cmd.getName().equalsIgnoreCase("beldevel")) || (cmd.getName().equalsIgnoreCase("ebc"))) {

			if (sender instanceof Player) {

				Player p = (Player)sender;

				if (p.hasPermission("beldevel.help")) {

					p.sendMessage(ChatColor.GOLD + "---- Commands for " + ChatColor.RED + "[" + ChatColor.GREEN + "BeldeVel" + ChatColor.RED + "]" + ChatColor.GOLD +" ----");
					p.sendMessage(ChatColor.GOLD + "> " + ChatColor.RED + "/beldevel(/ebc)" + ChatColor.GRAY	+ " display all commands for BeldeVel");
					p.sendMessage(ChatColor.GOLD + "> " + ChatColor.RED + "/broadcast" + ChatColor.GRAY								+ " send a message to all");
					p.sendMessage(ChatColor.GOLD + "> " + ChatColor.RED + "/easybroadcastoff(/ebcoff)" + ChatColor.GRAY	+ " turn BeldeVel off");
					p.sendMessage(ChatColor.GOLD + "> " + ChatColor.RED + "/easybroadcaston(/ebcon)" + ChatColor.GRAY		+ " turn BeldeVel on");
					p.sendMessage(ChatColor.GOLD + "> " + ChatColor.RED + "/easybroadcastr(/ebcr)" + ChatColor.GRAY			+ " reload the config file");
					return true;

				} else {
					// After denial the method falls through to the final return false, so Bukkit
					// also shows the command's usage text.
					p.sendMessage(ChatColor.RED + "You'r not allowed to perform this command!");
				}

			} else {

				System.out.println("---- Commands for [BeldeVel] ----");
				System.out.println("> /beldevel(/ebc)  show all commands for BeldeVel");
				System.out.println("> /broadcast  send a message to all");
				System.out.println("> /easybroadcastoff(/ebcoff)  turn BeldeVel off");
				System.out.println("> /easybroadcaston(/ebcon)  turn BeldeVel on");
				System.out.println("> /easybroadcastr(/ebcr)  reload config file");
				return true;
			}
		}

		if ((cmd.getName().equalsIgnoreCase("easybroadcastr")) || (cmd.getName().equalsIgnoreCase("ebcr"))) {

			if (sender instanceof Player) {

				Player p = (Player)sender;

				if (p.hasPermission("beldevel.reload")) {

					// Extra arguments are rejected with a usage line, and the method then returns
					// false.
					if (args.length == 0) {

						if (t1run) {
							t1.stop();
							t1run = false;
						}
						if (t2run) {
							t2.stop();
							t2run = false;
						}
						if (t3run) {
							t3.stop();
							t3run = false;
						}
						if (t4run) {
							t4.stop();
							t4run = false;
						}
						if (t5run) {
							t5.stop();
							t5run = false;
						}

						// The config is reloaded from disk before reloadValues and timer() run, so
						// both read the edited file rather than the cached one.
						this.reloadConfig();
						this.reloadValues();
						this.timer();

						p.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "BeldeVel" + ChatColor.RED + "]" + ChatColor.WHITE + " reloaded.");
						return true;

					} else {
						p.sendMessage(ChatColor.RED + "Usage: /easybroadcastr(/ebcr)");
					}
				} else {
					p.sendMessage(ChatColor.DARK_RED + "You'r not allowed to perform this command!");
				}

			} else {

				// Console reload works like the player path but has no permission check.
				if (args.length == 0) {

					if (t1run) {
						t1.stop();
						t1run = false;
					}
					if (t2run) {
						t2.stop();
						t2run = false;
					}
					if (t3run) {
						t3.stop();
						t3run = false;
					}
					if (t4run) {
						t4.stop();
						t4run = false;
					}
					if (t5run) {
						t5.stop();
						t5run = false;
					}

					this.reloadConfig();
					this.reloadValues();
					this.timer();

					System.out.println("[BeldeVel] reloaded.");
					return true;

				} else {
					System.out.println("Usage: /easybroadcastr(/ebcr)");
				}
			}
		}

		// Sends one message to everyone in the form prefix, a space, the default color code, then
		// the text.
		if (cmd.getName().equalsIgnoreCase("broadcast")) {

			if (sender instanceof Player) {

				Player p = (Player)sender;

				if (p.hasPermission("beldevel.broadcast")) {

					if (args.length > 0){

						String all = args[0];

						// Rejoins the split words with single spaces; for example, the args
						// "&cHello" and "world" become "&cHello world", and then "§cHello world".
						for (int i = 1; i < args.length; i++) {
							all = all + " " + args[i];
						}
						// The default color comes just before the text, so the text starts in that
						// color unless its own codes switch it.
						Bukkit.broadcastMessage(replaceColors(this.prefix) + " " + replaceColors(this.defaultMessageColor) + replaceColors(all));
						return true;

					} else {
						p.sendMessage(ChatColor.RED + "Usage: /broadcast <message>");
						return false;
					}
				} else {
					p.sendMessage(ChatColor.DARK_RED + "You'r not allowed to perform this command!");
				}
			} else {

				// The console can broadcast without any permission check.
				if (args.length > 0) {

					String all = args[0];
					for (int i = 1; i < args.length; i++) {
						all = all + " " + args[i];
					}
					Bukkit.broadcastMessage(replaceColors(this.prefix) + " " + replaceColors(this.defaultMessageColor) + replaceColors(all));

					return true;

				} else {
					System.out.println("Usage: /broadcast <message>");
					return false;
				}
			}
		}

		if ((cmd.getName().equalsIgnoreCase("easybroadcaston")) || (cmd.getName().equalsIgnoreCase("ebcon"))) {

			if (sender instanceof Player) {

				Player p = (Player)sender;

				if (p.hasPermission("beldevel.toggle")) {

					if (args.length == 0){

						// timer() first stops any running timers, so turning it on while already
						// on restarts every interval from zero instead of doubling them.
						this.timer();
						p.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN + "BeldeVel" + ChatColor.RED+"]" + ChatColor.WHITE + " has been turned" + ChatColor.GREEN + " ON" + ChatColor.WHITE + "!");
						return true;

					} else {
						p.sendMessage(ChatColor.RED + "Usage: /easybroadcaston(/ebcon)");
						return false;
					}
				} else {
					p.sendMessage(ChatColor.DARK_RED + "You'r not allowed to perform this command!");
				}
			} else {

				if (args.length == 0) {

					this.timer();
					System.out.println("[BeldeVel] has been turned ON!");

					return true;

				} else {
					System.out.println("Usage: /easybroadcaston(/ebcon)");
					return false;
				}
			}
		}

		if ((cmd.getName().equalsIgnoreCase("easybroadcastoff")) || (cmd.getName().equalsIgnoreCase("ebcoff"))) {

			if (sender instanceof Player) {

				Player p = (Player)sender;

				if (p.hasPermission("beldevel.toggle")) {

					if (args.length == 0){

						// This stops the timers but leaves the config and the cached values as
						// they are; the cleared flags stop later calls from stopping them again.
						if (this.t1run) {
							this.t1.stop();
							this.t1run = false;
						}
						if (this.t2run) {
							this.t2.stop();
							this.t2run = false;
						}
						if (this.t3run) {
							this.t3.stop();
							this.t3run = false;
						}
						if (this.t4run) {
							this.t4.stop();
							this.t4run = false;
						}
						if (this.t5run) {
							this.t5.stop();
							this.t5run = false;
						}

						p.sendMessage(ChatColor.RED + "[" + ChatColor.GREEN+"BeldeVel" + ChatColor.RED + "]" + ChatColor.WHITE + " has been turned" + ChatColor.RED + " OFF" + ChatColor.WHITE + "!");

						return true;

					} else {
						p.sendMessage(ChatColor.RED + "Usage: /easybroadcastoff(/ebcoff)");
						return false;
					}
				} else {
					p.sendMessage(ChatColor.DARK_RED + "You'r not allowed to perform this command!");
				}
			} else {

				if (args.length == 0) {

					if (this.t1run) {
						this.t1.stop();
						this.t1run = false;
					}
					if (this.t2run) {
						this.t2.stop();
						this.t2run = false;
					}
					if (this.t3run) {
						this.t3.stop();
						this.t3run = false;
					}
					if (this.t4run) {
						this.t4.stop();
						this.t4run = false;
					}
					if (this.t5run) {
						this.t5.stop();
						this.t5run = false;
					}

					System.out.println("[BeldeVel] has been turned OFF!");
					return true;

				} else {
					System.out.println("Usage: /easybroadcastoff(/ebcoff)");
					return false;
				}
			}
		}

		// This return is reached for unmatched commands and after any denial, so Bukkit prints the
		// usage text for those cases.
		return false;
	}
	/**
	 * Rebuilds all five repeating broadcasts from the current config, and is called on enable, on
	 * reload and on the on command.
	 */
	public final void timer() {

		// Stop timers still running so none is left behind without a reference.
		if (this.t1run) {
			this.t1.stop();
			this.t1run = false;
		}
		if (this.t2run) {
			this.t2.stop();
			this.t2run = false;
		}
		if (this.t3run) {
			this.t3.stop();
			this.t3run = false;
		}
		if (this.t4run) {
			this.t4.stop();
			this.t4run = false;
		}
		if (this.t5run) {
			this.t5.stop();
			this.t5run = false;
		}

		// The config delays are in seconds and Timer wants milliseconds, so delay1 = 60 gives
		// 60000. A missing key reads as 0, and values above 2147483 overflow the int product.
		final int delay1 = this.getConfig().getInt("delay1") * 1000;
		// The message text is taken once here; changing message1 takes effect only after a reload
		// or the on command.
		final String msg1 = this.getConfig().getString("message1");

		final int delay2 = this.getConfig().getInt("delay2") * 1000;
		final String msg2 = this.getConfig().getString("message2");

		final int delay3 = this.getConfig().getInt("delay3") * 1000;
		final String msg3 = this.getConfig().getString("message3");

		final int delay4 = this.getConfig().getInt("delay4") * 1000;
		final String msg4 = this.getConfig().getString("message4");

		final int delay5 = this.getConfig().getInt("delay5") * 1000;
		final String msg5 = this.getConfig().getString("message5");

		// A zero delay skips the timer entirely, so t1 keeps its old stopped instance or null
		// while t1run stays false.
		if (delay1 != 0) {

			// A Swing Timer repeats by default and waits one full delay before its first tick, so
			// message1 first appears delay1 after timer() runs.
			this.t1 = new Timer(delay1, new ActionListener() {

				// Swing timers fire on the AWT event-dispatch thread rather than the server
				// thread, so each broadcast is handed to the server thread. The message is fixed
				// when timer() runs, but the prefix and color fields are read on every tick.
				public void actionPerformed(ActionEvent e) {
					// Each tick posts a one-shot task, and the plugin instance is passed so the
					// server can tie the task to this plugin.
					Bukkit.getScheduler().scheduleSyncDelayedTask(BeldeVel.this, new Runnable() {
						public void run() {
							Bukkit.broadcastMessage(replaceColors(prefix) + " " + replaceColors(defaultMessageColor) + replaceColors(msg1));
						}
					});
				}
			});
			t1.start();
			// The flag is set only after start(), which keeps it true exactly while a live timer
			// exists.
			this.t1run = true;
		}

		if (delay2 != 0) {

			// Works the same as timer 1, but for delay2 and message2; timers 3 to 5 follow this
			// pattern too.
			this.t2 = new Timer(delay2, new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Bukkit.getScheduler().scheduleSyncDelayedTask(BeldeVel.this, new Runnable() {
						public void run() {
							Bukkit.broadcastMessage(replaceColors(prefix) + " " + replaceColors(defaultMessageColor) + replaceColors(msg2));
						}
					});
				}
			});
			t2.start();
			this.t2run = true;
		}

		if (delay3 != 0) {

			this.t3 = new Timer(delay3, new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Bukkit.getScheduler().scheduleSyncDelayedTask(BeldeVel.this, new Runnable() {
						public void run() {
							Bukkit.broadcastMessage(replaceColors(prefix) + " " + replaceColors(defaultMessageColor) + replaceColors(msg3));
						}
					});
				}
			});
			t3.start();
			this.t3run = true;
		}

		if (delay4 != 0) {

			this.t4 = new Timer(delay4, new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Bukkit.getScheduler().scheduleSyncDelayedTask(BeldeVel.this, new Runnable() {
						public void run() {
							Bukkit.broadcastMessage(replaceColors(prefix) + " " + replaceColors(defaultMessageColor) + replaceColors(msg4));
						}
					});
				}
			});
			t4.start();
			this.t4run = true;
		}

		if (delay5 != 0) {

			this.t5 = new Timer(delay5, new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Bukkit.getScheduler().scheduleSyncDelayedTask(BeldeVel.this, new Runnable() {
						public void run() {
							Bukkit.broadcastMessage(replaceColors(prefix) + " " + replaceColors(defaultMessageColor) + replaceColors(msg5));
						}
					});
				}
			});
			t5.start();
			this.t5run = true;
		}
	}
	// Turns "&x" color codes into Minecraft section-sign color codes.
	public static String replaceColors(String string) {
		// "(?i)" makes the match case-insensitive, and the captured hex digit is kept after the
		// section sign. For example, "&aHi" becomes "§aHi" and "&F" becomes "§F", while "&l" stays
		// as it is because only 0-9 and a-f match.
		return string.replaceAll("(?i)&([a-f0-9])", "\u00A7$1");
	}
	/**
	 * This reads the values held in memory, so it shows changes to the file only when reloadConfig
	 * ran first.
	 */
	public void reloadValues() {
		this.prefix = this.getConfig().getString("prefix");
		this.defaultMessageColor = this.getConfig().getString("defaultMessageColor");
	}
	/**
	 * The defaults bundled with the plugin are merged into the loaded config, then written to the
	 * data folder so that missing keys show up in the file.
	 */
	private void loadConfig() {
		this.cfg = this.getConfig();
		this.cfg.options().copyDefaults(true);
		this.saveConfig();
	}
}
