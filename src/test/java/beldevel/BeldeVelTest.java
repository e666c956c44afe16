/*
 * Tests BeldeVel end to end by starting a StandInServer, which enables the plug-in, and feeding it
 * console lines; a line prefixed "Steve:" is sent as that player, and "op Steve" gives him every
 * permission. Output is read back by pointing System.out at a buffer. Each test deletes
 * plugins/BeldeVel/config.yml first, so the plug-in starts from its bundled defaults unless start
 * is handed YAML to write. type sends lines, runs the queued server tasks, then drains the buffer,
 * so each assertion sees only the output since the previous call.
 */
package beldevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.StandInServer;

// Drives BeldeVel through the stand-in server, as lines typed at its console; runs in target/.
class BeldeVelTest {

	/**
	 * The bundled prefix and default message colour as sent, with each & code already turned into
	 * §; a broadcast under the shipped config starts with it.
	 */
	private static final String PREFIX = "§c[§aBeldeVel§c] §f";
	private final File config = new File("plugins/BeldeVel/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so stop() can put the real System.out back after each test.
	 */
	private final PrintStream console = System.out;
	private StandInServer server;

	@BeforeEach
	void captureConsole() throws Exception {
		this.config.delete();
		// Autoflush sends each println straight into the buffer, and UTF-8 matches the decoding in
		// type(), so § survives.
		System.setOut(new PrintStream(this.out, true, "UTF-8"));
	}
	@AfterEach
	void stop() {
		if (this.server != null) {
			// Disables the plug-in before the next test builds a new server.
			this.server.handle("stop");
		}
		System.setOut(this.console);
	}
	// Starts the server, with the config given where not null; returns what enabling showed.
	private String start(String yml) throws Exception {
		if (yml != null) {
			this.writeConfig(yml);
		}
		this.server = new StandInServer();
		// Building the server runs onEnable, so this returns what enabling printed.
		return this.type();
	}
	private void writeConfig(String yml) throws Exception {
		this.config.getParentFile().mkdirs();
		Files.write(this.config.toPath(), yml.getBytes(StandardCharsets.UTF_8));
	}
	// What the console showed since the last call, after the lines given are typed and the server
	// thread has run its scheduled tasks.
	private String type(String... lines) {
		for (String line : lines) {
			this.server.handle(line);
		}
		this.server.runTasks();
		String shown = new String(this.out.toByteArray(), StandardCharsets.UTF_8);
		// Clearing the buffer keeps each call's result to new output only.
		this.out.reset();
		return shown;
	}
	private String waitForTimers() throws InterruptedException {
		// Gives a config entry of delay1: 1 time to fire at least once before the queued tasks
		// run.
		Thread.sleep(1800);
		return this.type();
	}

	@Test
	void enableWritesEveryBundledKey() throws Exception {
		assertTrue(this.start(null).matches("\\[BeldeVel\\] v\\d[\\w.-]* enabled\\.\\R"));
		// Only keys are compared, so every bundled key must appear in the written file, whatever
		// its value.
		assertEquals(FileConfiguration.load(this.getClass().getResourceAsStream("/config.yml")).keySet(),
				FileConfiguration.load(new FileInputStream(this.config)).keySet());
	}
	@Test
	void scheduledBroadcastsRunWhereTheDelayIsSet() throws Exception {
		// message2 has no delay2, so it must never be broadcast.
		this.start("delay1: 1\nmessage1: '&eTick'\nmessage2: Never\n");
		Thread.sleep(1800);
		// Nothing may print before type() runs the tasks, which shows the broadcast was queued to
		// the server thread.
		assertEquals("", new String(this.out.toByteArray(), StandardCharsets.UTF_8), "broadcast off the server thread");
		String shown = this.type();
		assertTrue(shown.contains(PREFIX + "§eTick"));
		assertFalse(shown.contains("Never"));
	}
	@Test
	void helpListsCommandsForConsoleAndOperators() throws Exception {
		this.start(null);
		assertTrue(this.type("beldevel").contains("---- Commands for [BeldeVel] ----\n> /beldevel(/ebc)  show all commands for BeldeVel"));
		this.type("op Steve");
		assertTrue(this.type("Steve: /ebc").contains("[to Steve] §6---- Commands for §c[§aBeldeVel§c]§6 ----"));
	}
	@Test
	void broadcastSendsPrefixColourAndMessage() throws Exception {
		this.start(null);
		// &c becomes §c, and the §f default colour sits between prefix and message.
		assertEquals(PREFIX + "Hello §cworld\n", this.type("broadcast Hello &cworld"));
		this.type("op Steve");
		assertEquals(PREFIX + "hi there\n", this.type("Steve: broadcast hi there"));
	}
	@Test
	void turningOffStopsScheduledBroadcasts() throws Exception {
		this.start("delay1: 1\nmessage1: Tick\n");
		assertEquals("[BeldeVel] has been turned OFF!\n", this.type("ebcoff"));
		assertEquals("", this.waitForTimers());
		this.type("op Steve");
		assertTrue(this.type("Steve: easybroadcastoff").contains(" OFF"));
	}
	@Test
	void turningOnRestartsScheduledBroadcasts() throws Exception {
		this.start("delay1: 1\nmessage1: Tick\n");
		this.type("ebcoff");
		assertEquals("[BeldeVel] has been turned ON!\n", this.type("ebcon"));
		assertTrue(this.waitForTimers().contains(PREFIX + "Tick"));
		this.type("op Steve");
		assertTrue(this.type("Steve: easybroadcaston").contains(" ON"));
	}
	@Test
	void reloadAppliesTheEditedConfig() throws Exception {
		this.start("delay1: 1\nmessage1: Old\n");
		this.writeConfig("prefix: '&9[New]'\ndefaultMessageColor: '&e'\ndelay1: 1\nmessage1: Fresh\n");
		assertEquals("[BeldeVel] reloaded.\n", this.type("ebcr"));
		assertEquals("§9[New] §ehi\n", this.type("broadcast hi"));
		String shown = this.waitForTimers();
		assertTrue(shown.contains("§9[New] §eFresh"));
		assertFalse(shown.contains("Old"));
		this.type("op Steve");
		assertTrue(this.type("Steve: easybroadcastr").contains(" reloaded."));
	}
	@Test
	void stopDisablesAndEndsTheBroadcasts() throws Exception {
		this.start("delay1: 1\nmessage1: Tick\n");
		// handle reports false once the server has stopped.
		assertFalse(this.server.handle("stop"));
		// After stopping, the wait shows only the disable line and no Tick.
		assertEquals("[BeldeVel] disabled.\n", this.waitForTimers());
	}
	@Test
	void replaceColorsConvertsOnlyColourCodes() {
		// Only a hexadecimal digit after & is converted, in either case.
		assertEquals("§0§9§a§f§A§F", BeldeVel.replaceColors("&0&9&a&f&A&F"));
		assertEquals("&g&k&z&& x", BeldeVel.replaceColors("&g&k&z&& x"));
	}
	@Test
	void playersWhoAreNotOperatorsAreRefused() throws Exception {
		this.start(null);
		for (String command : new String[] {"ebc", "broadcast hi", "ebcoff", "ebcon", "ebcr"}) {
			// Either §c or §4 is accepted as the refusal colour.
			assertTrue(this.type("Steve: " + command).matches("\\[to Steve\\] §[c4]You'r not allowed to perform this command!\\R"), command);
		}
	}
	@Test
	void wrongArgumentCountsGetTheUsageLine() throws Exception {
		this.start(null);
		// The console gets the usage line without colour, while a player (last line) gets it in
		// §c.
		assertEquals("Usage: /broadcast <message>\n", this.type("broadcast"));
		assertEquals("Usage: /easybroadcastoff(/ebcoff)\n", this.type("ebcoff x"));
		assertEquals("Usage: /easybroadcaston(/ebcon)\n", this.type("ebcon x"));
		assertEquals("Usage: /easybroadcastr(/ebcr)\n", this.type("ebcr x"));
		this.type("op Steve");
		assertEquals("[to Steve] §cUsage: /broadcast <message>\n", this.type("Steve: broadcast"));
	}
}
