/*
 * Stores broadcast lines in a plain text file in the plugin's data folder. addMessage appends one
 * line and getMessages reads the lines back, skipping any that start with "//". When a missing
 * file makes the open fail, both methods call makeFile and retry once. makeFile creates the file
 * only when it does not already exist.
 */
package com.github.quariria.xchat.broadcast;

import com.github.quariria.xchat.core.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BroadcastFile {
	private Main xc;
	private File file;
	private String fileName;
	private String filePath;
	public BroadcastFile(Main instance) {
		xc = instance;
		fileName = "Broadcasts.txt";
		// The path ends with the platform separator, so the file name can be appended directly.
		filePath = xc.getDataFolder() + File.separator;
		file = new File(filePath + fileName);
	}
	public void addMessage(String msg) {
		PrintWriter fw;
		try {
			// Opening in append mode keeps the existing lines, and each call adds msg on its own
			// line.
			fw = new PrintWriter(new FileOutputStream(file, true));
		} catch (FileNotFoundException e1) {
			makeFile();
			try {
				fw = new PrintWriter(new FileOutputStream(file, true));
			} catch (FileNotFoundException e) {
				xc.getLogger().warning("An error occured adding a message to the broadcast file");
				return;
			}
		}
		fw.println(msg);
		fw.close();
	}
	/**
	 * Lines come back in file order. If a read error occurs partway through, the lines read before
	 * it are still returned.
	 */
	public String[] getMessages() {
		ArrayList<String> messages = new ArrayList<String>();
		FileReader fr;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e1) {
			makeFile();
			try {
				fr = new FileReader(file);
			} catch (FileNotFoundException e) {
				xc.getLogger().warning("an error occured reading the broadcast file");
				return null;
			}
		}
		BufferedReader br = new BufferedReader(fr);
		String line;
		try {
			// lines starting with "//" are treated as comments
			while((line = br.readLine()) != null) {
				if (line.startsWith("//")) continue;
				messages.add(line);
			}
			br.close();
		} catch (IOException e) {
			xc.getLogger().warning("An error occured reading broadcast messages file");
			e.printStackTrace();
		}
		return messages.toArray(new String[0]);
	}
	private void makeFile() {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				xc.getLogger().warning("An error occured making the file: " + fileName);
				e.printStackTrace();
			}
		}
	}
}
