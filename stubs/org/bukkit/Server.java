/*
 * Stand-in for the Bukkit server (stubs/): the host. It loads each plug-in whose plugin.yml is on
 * the class path, enables them, and takes console lines from standard input until "stop". What
 * players and the console receive, and the log, are printed.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final String USAGE = "Console lines: join NAME [WORLD], op NAME, perm NAME NODE, move NAME X Y Z [WORLD], "
			+ "chat NAME TEXT, /COMMAND ARGS, kick NAME, quit NAME, tick N, stop";

	private final File root;
	private final PrintStream out;
	private final Logger logger;
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Command> commands = new HashMap<String, Command>();

	/**
	 * A server whose plugins/ folder lies in root, printing to out.
	 */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		logger = newLogger("");
		console = new CommandSender(out, "CONSOLE");
	}

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		Server server = new Server(new File("."), System.out);
		server.start();
		System.out.println(USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while (server.handle(line != null ? line : "stop")) {
			line = in.readLine();
		}
	}

	/**
	 * Loads the plug-in of each plugin.yml on the class path, with its commands and aliases, then
	 * enables them in that order.
	 */
	@SuppressWarnings("unchecked")
	public void start() throws IOException, ReflectiveOperationException {
		Enumeration<URL> descriptions = getClass().getClassLoader().getResources("plugin.yml");
		while (descriptions.hasMoreElements()) {
			InputStream in = descriptions.nextElement().openStream();
			Map<String, Object> description = new Yaml().load(in);
			in.close();
			String name = (String) description.get("name");
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(this, name, new File(root, "plugins" + File.separator + name));
			pluginManager.addPlugin(plugin);
			Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.get("commands");
			if (pluginCommands == null) {
				continue;
			}
			for (String commandName : pluginCommands.keySet()) {
				Command command = new Command(commandName, plugin);
				commands.put(commandName, command);
				Map<String, Object> properties = pluginCommands.get(commandName);
				if (properties != null && properties.get("aliases") != null) {
					for (String alias : (List<String>) properties.get("aliases")) {
						commands.put(alias, command);
					}
				}
			}
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.enablePlugin(plugin);
		}
	}

	/**
	 * Runs one console line; false after "stop".
	 */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (line.startsWith("/")) {
				dispatch(console, line.substring(1));
			} else if (words[0].equals("join")) {
				Player player = new Player(out, words[1], world(words.length > 2 ? words[2] : "world"));
				player.setOp(ops.contains(player.getName()));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("op")) {
				// Like a server's list of ops, it holds for players who join later too.
				ops.add(words[1]);
				if (players.containsKey(words[1])) {
					players.get(words[1]).setOp(true);
				}
			} else if (words[0].equals("perm")) {
				player(words[1]).grant(words[2]);
			} else if (words[0].equals("move")) {
				Player player = player(words[1]);
				World world = words.length > 5 ? world(words[5]) : player.getWorld();
				player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			} else if (words[0].equals("chat")) {
				chat(player(words[1]), line.trim().split(" +", 3)[2]);
			} else if (words[0].equals("kick") || words[0].equals("quit")) {
				Player player = player(words[1]);
				if (words[0].equals("kick")) {
					pluginManager.callEvent(new PlayerKickEvent(player));
				}
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(player.getName());
			} else if (words[0].equals("tick")) {
				scheduler.tick(Integer.parseInt(words[1]));
			} else if (words[0].equals("stop")) {
				for (Plugin plugin : pluginManager.getPlugins()) {
					pluginManager.disablePlugin(plugin);
				}
				return false;
			} else {
				out.println(USAGE);
			}
		} catch (RuntimeException e) {
			logger.severe(line + ": " + e);
		}
		return true;
	}

	/**
	 * A message that starts with "/" runs a command; any other is a chat event, shown to everyone
	 * unless a handler cancels it.
	 */
	private void chat(Player player, String message) {
		if (message.startsWith("/")) {
			dispatch(player, message.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		// The handlers run on the calling thread before the message is shown, whereas Bukkit
		// usually fires this event on a chat thread of its own.
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			// Every online player gets the message here, whereas Bukkit sends it only to the
			// event's recipient set, which handlers may shrink.
			for (Player recipient : getOnlinePlayers()) {
				recipient.sendMessage("<" + player.getDisplayName() + "> " + message);
			}
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		// The boolean that onCommand returns is ignored here, whereas Bukkit sends the command's
		// usage text when it is false.
		command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	private World world(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(name));
		}
		return worlds.get(name);
	}

	/**
	 * A logger that prints each record with its level and the prefix.
	 */
	public Logger newLogger(final String prefix) {
		Logger newLogger = Logger.getAnonymousLogger();
		newLogger.setUseParentHandlers(false);
		newLogger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return newLogger;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	/**
	 * The plug-in asks only for names it holds, so the exact match is the one a server finds.
	 */
	public Player getPlayer(String name) {
		return getPlayerExact(name);
	}
}
