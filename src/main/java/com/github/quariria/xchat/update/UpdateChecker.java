/*
 * Checks whether a newer release exists and reports the result to a player or the server log.
 * doCheck calls check, which fetches the remote version into masterVersion and then compares it
 * with the running version; compareVersions reads that shared field, so it only gives a real
 * answer after fetchMasterVersion has run.
 */
package com.github.quariria.xchat.update;

import com.github.quariria.xchat.core.Main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.bukkit.entity.Player;

public class UpdateChecker {
	
	private Main xc;
	private Double masterVersion;
	private Double currentVersion;
	private Player player = null;
	private boolean updateAvailable = false;
	private boolean replyToPlayer = false;
	
	/**
	 * A null player means the result goes to the plugin logger instead.
	 */
	public UpdateChecker(Main main, Double currentVersion, Player p)
	{
		xc = main;
		this.currentVersion = currentVersion;
		
		if(p != null)
		{
			replyToPlayer = true;
			player = p;
		}
	}
	public void check()
	{
		fetchMasterVersion();
		
		updateAvailable = compareVersions();
	}
	
	public boolean compareVersions()
	{
		// no remote version could be read
		if(masterVersion == null)
		{
			return false;
		}
		
		// Versions compare as decimals, so 1.10 counts as lower than 1.9.
		if(currentVersion < masterVersion)
		{
			return true;
		}
		
		return false;
	}
	
	//reads the master version number ("version=<number>") from the remote version file, at the
	//address of the system property xchat.updateURL
	public void fetchMasterVersion()
	{
		URL versionURL;
		
		try {
			versionURL = new URL(System.getProperty("xchat.updateURL", "https://updates.example/xchat/MasterVersion.txt"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			 BufferedReader in = new BufferedReader(new InputStreamReader(versionURL.openStream()));
			
			 String line = in.readLine();
			 in.close();
			 
			 // Only the first line is read; a missing line or value throws, is caught below, and
			 // leaves masterVersion null.
			 String[] sublist = line.split("=");
			 
			 if (sublist[0].equalsIgnoreCase("version")) {
				 masterVersion = Double.parseDouble(sublist[1]);
			 }
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	public void doCheck()
	{
		check();
		
		if(updateAvailable)
		{
			if(replyToPlayer) {
				player.sendMessage("[Xchat] An updated version is available!");
			}
			else {
				xc.getLogger().info("An updated version is available!");
			}
		}
		else
		{
			if(replyToPlayer) {
				player.sendMessage("[Xchat] up to date!");
			}
			else {
				xc.getLogger().info("Xchat is up to date!");
			}
		}
	}
	
}
