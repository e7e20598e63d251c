package com.ti.et.utils.environment;

import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.net.URI;

/**
 * Where the application keeps its files and which platform it runs on. The folders live under the
 * user's home, in a folder named after the application, and every folder path ends with a separator.
 */
public class AppEnvironment {
	private static final String TAG = AppEnvironment.class.getSimpleName();
	/**
	 * Read once at class load. An absent property gives an empty name, which makes every platform
	 * check false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "");

	private static String appName = "TI-SmartView";
	private static String appVersion = "";
	private static String webKeyName;
	private static Class<?> appClass = AppEnvironment.class;

	public static boolean isWindows() {
		return OS_NAME.startsWith("Windows");
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("Mac");
	}

	public static boolean isMacOS() {
		return isMac();
	}

	/** Records the application name and version; the folders are named after the application. */
	public static void setAppInfo(String name, String version) {
		// The folder getters read appName on every call, so a later name change moves every
		// folder.
		appName = name;
		appVersion = version;
	}

	public static void initialize(String name, String version) {
		setAppInfo(name, version);
	}

	public static String getProductName() {
		return appName;
	}

	public static String getVersion() {
		return appVersion;
	}

	public static void registerAppClass(Class<?> clazz) {
		appClass = clazz;
	}

	public static void setWebKeyName(String name) {
		webKeyName = name;
	}

	public static String getWebKeyName() {
		return webKeyName;
	}

	/** Loads the native library, whose own log (cLog.txt) goes to the log folder. */
	public static void initLogging() {
		try {
			System.loadLibrary("NativeConnectServer");
		} catch (UnsatisfiedLinkError e) {
			Logger2.error(TAG, "Unable to load the native library NativeConnectServer", e);
		}
	}

	public static String getPreferencesFolder() {
		// Spaces become underscores. For example, "TI-SmartView" gives ~/.TI-SmartView/ and "My
		// App" gives ~/.My_App/.
		return folder(new File(System.getProperty("user.home"), "." + appName.replace(' ', '_')));
	}

	public static String getAppPrefFolderPath() {
		return getPreferencesFolder();
	}

	public static String getAccountPath() {
		return getPreferencesFolder();
	}

	public static String getDataDirectoryPath() {
		return getPreferencesFolder();
	}

	public static String getLogFolder() {
		return folder(new File(getPreferencesFolder(), "Logs"));
	}

	public static String getTempFolder() {
		return folder(new File(System.getProperty("java.io.tmpdir")));
	}

	/** The folder that holds the application's classes or jar (and beside them help/ and emulators/). */
	public static String getInstallDir() {
		// Going through a URI decodes escapes such as %20. The location is the jar or class
		// folder, and its parent is returned.
		File location = new File(URI.create(appClass.getProtectionDomain().getCodeSource().getLocation().toString()));
		return folder(location.getParentFile());
	}

	public static boolean is32BitKernelMode() {
		// Any architecture name without "64", including an unset one, counts as 32-bit.
		return !System.getProperty("os.arch", "").contains("64");
	}

	/** Big transfers are read whole into memory: collect them at once when the heap is small. */
	public static boolean shouldForceGc() {
		// The limit is 256 MiB, which is 268435456 bytes.
		return Runtime.getRuntime().maxMemory() < 256L * 1024 * 1024;
	}

	/** On macOS Exit sits in the application menu, elsewhere in a File menu. */
	public static boolean isFileMenuSupported() {
		return !isMac();
	}

	/** macOS keeps its system menu bar and full-screen spaces active beside modal dialogs. */
	public static boolean isEnabled() {
		return isMac();
	}

	/** A full-screen main or capture window may not be kept always on top (macOS spaces). */
	public static boolean isRestricted() {
		return isMac();
	}

	public static boolean restrictsFullScreenStages() {
		return isRestricted();
	}

	/** Windows decorations take extra room around the scene. */
	public static boolean needsExtraWindowMargins() {
		return isWindows();
	}

	public static boolean needsMinWidthGuard() {
		return !isWindows();
	}

	public static boolean needsWidthRefresh() {
		return isMac();
	}

	private static String folder(File dir) {
		// A failed mkdirs is only logged, and the path is returned anyway.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Logger2.error(TAG, "Unable to create folder " + dir);
		}
		// The trailing separator lets callers append file names directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
