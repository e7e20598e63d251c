package com.ti.et.smartview.exports.Sec;

/**
 * Native entry point for loading emulator code.
 */
public class EmulatorLoader {

	/**
	 * Implemented in native code and takes the local storage path and its version path.
	 */
	public static native String loadEmulatorN(String localStoragePath, String localStorageVersionPath);
}
