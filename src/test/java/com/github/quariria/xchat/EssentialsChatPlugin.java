package com.github.quariria.xchat;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * An empty plug-in that src/test/resources/plugin.yml loads under the name EssentialsChat, which
 * XtensiveChat disables.
 */
public class EssentialsChatPlugin extends JavaPlugin {
}
