package com.github.quariria.xchat.logging;

import com.github.quariria.xchat.core.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped lines to one text file in xc's data folder.
 */
public class LogFile {

	private Main xc;
	private File file;
	private String fileName;
	private String pathName;

	public LogFile(Main main) {
		// Just a helper to make things easier.
		xc = main;
		fileName = "XtensiveChat Chat Log.txt";
		pathName = this.xc.getDataFolder() + File.separator;
		this.file = new File(pathName + fileName);
		makeFile();
	}

	/**
	 * 
	 * This method will create the file if it doesn't exist.
	 * 
	 */
	public void makeFile() {
		// A failure here is only logged. writeLine still opens the file later in append mode.
		if (!this.file.exists()) {
			try {
				this.file.createNewFile();
			} catch (IOException e) {
				this.xc.getLogger().warning("An error occurred creating the file: " + fileName);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * writeLine(String line) will write a line to the file prepending it with
	 * for example: "[12/29/2015 12:13:00]"
	 * 
	 * @param line
	 * 
	 */
	public void writeLine(String line) {
		String timeStamp = ("[" + getTimestamp() + "]");
		PrintWriter out = null;
		try {
			// Append mode, so each call adds to the end instead of truncating the log.
			FileWriter fr = new FileWriter(this.file, true);
			BufferedWriter br = new BufferedWriter(fr);
			out = new PrintWriter(br);
		} catch (FileNotFoundException e) {
			this.xc.getLogger().info("An error occured writing to the file: " + fileName);
			e.printStackTrace();
			return;
		} catch (IOException e) {
			this.xc.getLogger().info("An error occured writing to the file: " + fileName);
			e.printStackTrace();
			return;
		}
		out.println(timeStamp + line);
		// Closing flushes the buffer; without it the line may never reach the file. A new writer
		// is opened for every line.
		out.close();
	}

	/**
	 * 
	 * @return date in format: MM/d/yyyy HH:mm:ss
	 * 
	 */
	private String getTimestamp() {
		// A fresh formatter per call, since SimpleDateFormat is not thread-safe. The day is
		// unpadded, e.g. "12/5/2015 09:03:07".
		SimpleDateFormat date = new SimpleDateFormat("MM/d/yyyy HH:mm:ss");
		return date.format(new Date());
	}
}
