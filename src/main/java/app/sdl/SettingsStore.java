/*
 * Keeps the options in a Properties object backed by one file. load replaces the in-memory set
 * from disk, put changes one key and rewrites the whole file at once, and reset empties both.
 */
package app.sdl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The activity's saved options: a properties file, written at every change.
 */
public class SettingsStore {

	public final File file;
	/** null until load() */
	public Properties properties;

	public SettingsStore(File file) {
		this.file = file;
	}

	/** Reads the file; a missing or unreadable file gives no options. */
	public void load() {
		// A new set is created before the existence check, so properties is never null after load,
		// even with no file.
		properties = new Properties();
		if (!file.exists()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (IOException e) {
			// unreadable: no options
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Stores one option and saves the file at once.
	 * @param value the new value; null removes the option
	 */
	public void put(String key, String value) {
		// A put before any load reads the file first, so writing one key does not overwrite the
		// other saved options.
		if (properties == null) {
			load();
		}
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates the file, and store writes the whole set back each time.
			out = new FileOutputStream(file);
			properties.store(out, null);
		} catch (IOException e) {
			// not saved: the option holds until the app ends
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Drops every option and deletes the file. */
	public void reset() {
		if (properties != null) {
			properties.clear();
		}
		// Afterwards load finds no file and gives an empty set.
		file.delete();
	}
}
