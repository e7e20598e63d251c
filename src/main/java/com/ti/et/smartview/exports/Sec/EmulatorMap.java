/*
 * Holds one process-wide map from emulator ID to loaded emulator code, reached through an instance
 * created at class load. Lookups and inserts ignore null IDs. The map is a plain HashMap with no
 * locking, so callers on several threads must coordinate among themselves.
 */
package com.ti.et.smartview.exports.Sec;

import java.util.HashMap;

/**
 * Singleton map of emulator IDs to their loaded emulator code.
 */
public class EmulatorMap {

	private HashMap<String, String> emulatorCodes = new HashMap<>();

	private static volatile EmulatorMap instance = new EmulatorMap();

	private EmulatorMap() {
	}

	public static EmulatorMap getInstance() {
		return instance;
	}

	public boolean isEmulatorLoaded(String emulatorID) {
		if (!emulatorCodes.isEmpty() && emulatorID != null) {
			return emulatorCodes.containsKey(emulatorID);
		}
		return false;
	}

	public void addEmulatorCode(String emulatorID, String emulatorPart) {
		if (emulatorID != null) {
			// Adding an ID that is already present replaces its code.
			emulatorCodes.put(emulatorID, emulatorPart);
		}
	}

	public String getEmulatorCode(String emulatorID) {
		if (!emulatorCodes.isEmpty() && emulatorID != null) {
			return emulatorCodes.get(emulatorID);
		}
		return null;
	}

	public int getEmulatorMapLength() {
		return emulatorCodes.size();
	}

	public void clearEmulatorMap() {
		emulatorCodes.clear();
	}
}
