package com.github.quariria.xchat.core;

import com.github.quariria.xchat.broadcast.Broadcaster;
import com.github.quariria.xchat.commands.BroadcastCommand;
import com.github.quariria.xchat.commands.ChannelCommand;
import com.github.quariria.xchat.commands.Xcommand;
import com.github.quariria.xchat.listeners.ChatListener;
import com.github.quariria.xchat.listeners.JoinListener;
import com.github.quariria.xchat.listeners.KickListener;
import com.github.quariria.xchat.listeners.LeaveListener;
import com.github.quariria.xchat.logging.LogFile;
import com.github.quariria.xchat.metrics.Metrics;
import com.github.quariria.xchat.settings.Settings;
import com.github.quariria.xchat.update.UpdateChecker;

import java.io.IOException;
import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for xChat.
 * 
 * <p>
 * This class is called by Bukkit as the main loop for xChat. It contains all methods needed for running the plugin.
 */
public class Main extends JavaPlugin {

	private Settings settings;
	private Broadcaster broadcast;
	private ChatListener cl;
	private HashMap<String, Permission> nodesRegistered = new HashMap<String, Permission>();
	private LogFile log;

	// XChat version, don't touch this.
	private Double currentVersion = 1.0;

	/**
	 * Method called upon enable by Bukkit.
	 */
	public void onEnable() {
		// With false, an existing Broadcasts.txt is left untouched; Bukkit only logs a warning
		// that it already exists.
		saveDefaultConfig(); // If the config is not saved.
		saveResource("Broadcasts.txt", false); // Save Broadcasts.txt if it doesnt exist.		
		log = new LogFile(this); // Initiate a new LogFile
		broadcast = new Broadcaster(this); // Initiate a new broadcaster.
		settings = new Settings(this); // Initiate a new settings instance
		// The ChatListener constructor fills the static channel map, so it must run before
		// registerListeners and generateChannelPermissions, which both read that map.
		cl = new ChatListener(this); // Initiate a new ChatListener instance
		registerListeners();
		// Does nothing when no plugin named EssentialsChat is loaded.
		disableEssentialsChat();
		generateChannelPermissions();
		if (settings.allowedStatsCollection()) {
			startStats();
		}
		if (settings.allowedUpdateCheck("OnStart")) {
			// No player is passed here; JoinListener passes the joining player holding xchat.*
			// instead.
			checkUpdate(null);
		}
		// Start broadcasting.
		startBroadcast();
	}

	/**
	 * Method called upon disable by Bukkit.
	 */
	public void onDisable() {

	}

	/**
	 * Reload the plugin, reflect configuration changes.
	 */
	public void reloadPlugin() {
		// Config is reloaded first so that later getConfig() reads see the new values.
		reloadConfig();
		broadcast.reload();
		// Reschedules the broadcaster with the possibly changed interval.
		startBroadcast();
		// Keeps every player in their channel.
		cl.reloadChannels();
	}

	/**
	 * Method called by Bukkit on a registered command.
	 * <p>
	 * Not to be called by anything other than Bukkit.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning true for each handled command keeps Bukkit from printing its usage text; any
		// other command returns false.
		if (cmd.getName().equalsIgnoreCase("channel") || cmd.getName().equalsIgnoreCase("ch")) {
			ChannelCommand cc = new ChannelCommand();
			cc.execute(sender, args);
			return true;
		} else if (cmd.getName().equalsIgnoreCase("broadcast") || cmd.getName().equalsIgnoreCase("br")) {
			BroadcastCommand bc = new BroadcastCommand(this);
			bc.execute(sender, args);
			return true;
		} else if (cmd.getName().equalsIgnoreCase("xchat") || cmd.getName().equalsIgnoreCase("xc")) {
			Xcommand xc = new Xcommand(this);
			xc.execute(sender, args);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Register listeners to the plugin manager.
	 */
	public void registerListeners() {
		getServer().getPluginManager().registerEvents(cl, this);
		getServer().getPluginManager().registerEvents(new JoinListener(this), this);
		getServer().getPluginManager().registerEvents(new KickListener(), this);
		getServer().getPluginManager().registerEvents(new LeaveListener(), this);
	}

	/**
	 * Start broadcasting messages from the file Broadcasts.txt
	 * 
	 * @see Broadcaster
	 */
	public void startBroadcast() {
		// Cancels every task this plugin has scheduled, not just the broadcaster, so repeated
		// calls never leave two broadcast tasks running.
		getServer().getScheduler().cancelTasks(this);
		// The first run comes after 20 ticks, one second at 20 ticks per second. The period is
		// also in ticks, so 6000 repeats every five minutes.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, broadcast, 20L, settings.getBroadcastInterval());
	}

	/**
	 * Disable the EssentialsChat plugin if it's enabled.
	 */
	public void disableEssentialsChat() {
		Plugin EC = getServer().getPluginManager().getPlugin("EssentialsChat");
		if (EC != null) {
			getServer().getPluginManager().disablePlugin(EC);
		}
	}

	/**
	 * Generate or regenerate channel permissions.
	 */
	public void generateChannelPermissions() {
		for (String name : ChatListener.getChannelNames()) {
			String node = "xchat.channel." + name;
			Permission pNode = new Permission(node);
			// Only operators hold the node unless it is granted otherwise.
			pNode.setDefault(PermissionDefault.OP);
			// The map keeps a node from being added twice across reloads. Nodes of channels later
			// dropped from config stay registered.
			if (!nodesRegistered.containsKey(node)) {
				// Admin and common channels get no node, and this match ignores case.
				if (node.equalsIgnoreCase("xchat.channel." + settings.getAdminChannel())) {
					continue;
				} else if (node.equalsIgnoreCase("xchat.channel." + settings.getCommonChannel())) {
					continue;
				}
				getServer().getPluginManager().addPermission(pNode);
				nodesRegistered.put(node, pNode);
				getServer().getLogger().info("Permission node registered: " + node);
			}
		}
	}

	/**
	 * Start Metrics
	 */
	public void startStats() {
		// Only an IOException is caught; the failure is logged and enabling carries on.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
			getLogger().info("Stats collection started succesfully");
		} catch (IOException e) {
			getLogger().warning("Stats collection start up has failed");
		}
	}

	/**
	 * Check for an update
	 */
	public void checkUpdate(Player player) {
		UpdateChecker updater = new UpdateChecker(this, currentVersion, player);
		updater.doCheck();
	}

	/**
	 * Returns the LogFile controlled by this plugin.
	 * 
	 * @return LogFile
	 * @see LogFile
	 */
	public LogFile getLog() {
		return log;
	}

	/**
	 * Returns the Broadcaster used by this plugin.
	 * 
	 * @return Broadcaster.
	 * @see Broadcaster
	 */
	public Broadcaster getBroadcast() {
		return broadcast;
	}

	/**
	 * Returns the ChatListener used by this plugin.
	 * 
	 * @return ChatListener.
	 * @see ChatListener
	 */
	public ChatListener getChatListener() {
		return cl;
	}

}
