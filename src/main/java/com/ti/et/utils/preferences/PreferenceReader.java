package com.ti.et.utils.preferences;

import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The application's preferences: one store of strings in the preferences folder. Every write is saved
 * to the file at once.
 */
public class PreferenceReader {
	private static final String TAG = PreferenceReader.class.getSimpleName();
	private static final String FILE_NAME = "preferences.properties";

	private static Properties preferences;
	private static File preferencesFile;
	private static boolean firstLaunch;
	private static String comment;

	private static synchronized Properties store() {
		if (preferences == null) {
			preferences = new Properties();
			preferencesFile = new File(AppEnvironment.getPreferencesFolder() + FILE_NAME);
			firstLaunch = !preferencesFile.exists();
			if (!firstLaunch) {
				try (InputStream in = new FileInputStream(preferencesFile)) {
					preferences.load(in);
				} catch (IOException e) {
					Logger2.error(TAG, "Unable to read " + preferencesFile, e);
				}
			}
		}
		return preferences;
	}

	private static synchronized void save() {
		try (OutputStream out = new FileOutputStream(preferencesFile)) {
			preferences.store(out, comment);
		} catch (IOException e) {
			Logger2.error(TAG, "Unable to write " + preferencesFile, e);
		}
	}

	/** @return true when there were no preferences when the application started */
	public static boolean isFirstLaunch() {
		store();
		return firstLaunch;
	}

	public static String getPreference(String key) {
		return store().getProperty(key);
	}

	public static String getPreference(String key, String defaultValue) {
		return store().getProperty(key, defaultValue);
	}

	public static boolean getPreference(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public static String getString(String key) {
		return getPreference(key);
	}

	public static String getProperty(String key) {
		return getPreference(key);
	}

	public static String readPath(String key) {
		return getPreference(key);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = getPreference(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getPreference(key).trim());
		} catch (NullPointerException | NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double getDouble(String key, double defaultValue) {
		try {
			return Double.parseDouble(getPreference(key).trim());
		} catch (NullPointerException | NumberFormatException e) {
			return defaultValue;
		}
	}

	public static synchronized void setPreference(String key, String value) {
		store().setProperty(key, value);
		save();
	}

	public static void setPreference(String key, boolean value) {
		setPreference(key, Boolean.toString(value));
	}

	public static void setValue(String key, String value) {
		setPreference(key, value);
	}

	public static void setProperty(String key, String value) {
		setPreference(key, value);
	}

	public static void put(String key, String value) {
		setPreference(key, value);
	}

	public static void putString(String key, String value) {
		setPreference(key, value);
	}

	public static void putDouble(String key, double value) {
		setPreference(key, Double.toString(value));
	}

	/** Adds a comment to the head of the preferences file. */
	public static synchronized void addComment(String text) {
		store();
		comment = comment == null ? text : comment + System.lineSeparator() + text;
		save();
	}
}
