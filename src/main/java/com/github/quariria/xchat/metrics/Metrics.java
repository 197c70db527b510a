package com.github.quariria.xchat.metrics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

/**
 * Posts the plugin's name and the number of players online to the stats address, the system
 * property xchat.statsURL.
 */
public class Metrics {

	private Plugin plugin;
	private URL statsURL;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		// A missing or malformed address is a MalformedURLException.
		this.statsURL = new URL(System.getProperty("xchat.statsURL"));
	}

	/**
	 * Posts at once, then every 30 minutes, on a daemon timer of its own: Main.startBroadcast
	 * cancels every task the plugin has on the server's scheduler.
	 */
	public void start() {
		Timer timer = new Timer("xchat stats", true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				post();
			}
		}, 0, 30 * 60 * 1000L);
	}

	private void post() {
		try {
			String data = "plugin=" + URLEncoder.encode(plugin.getName(), "UTF-8") + "&players=" + plugin.getServer().getOnlinePlayers().size();
			HttpURLConnection connection = (HttpURLConnection) statsURL.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			plugin.getLogger().warning("Stats could not be sent: " + e);
		}
	}

}
