package com.ti.et.smartview;

import com.ti.et.smartview.exports.IEmulatorFactory;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.exports.IPluginListener;
import com.ti.et.smartview.exports.IPluginManager;
import com.ti.et.smartview.exports.ITIConcurrencyManager;
import com.ti.et.smartview.exports.ITIEmulator;
import com.ti.et.smartview.exports.ITIEmulatorApp;
import com.ti.et.smartview.exports.ITIImage;
import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.smartview.license.LicenseReleaser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.Pipe;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.scene.layout.Pane;

public class PluginManager implements IPluginManager {

	private static PluginManager instance = null;
	private static Logger logger = Logger.getLogger(PluginManager.class.getSimpleName());
	private TreeMap factories;
	private PluginPriorityComparator comparator;
	ITIEmulator currentEmulator;
	private ITIEmulatorApp hostApplication;
	private boolean commStarted = false;
	private ITIConcurrencyManager concurrencyManager;
	/**
	 * Starts true, so the first Explorer visit can queue commStart.
	 */
	private boolean triggerCommStartOnExplorer = true;

	private PublicKey publicKey = null;
	private static final String KEYSTORE_PATH = "ks" + File.separator + "sda-dist.store";
	/**
	 * Lower-cased once, so the "mac" test also matches names such as "Mac OS X".
	 */
	private static String osName = System.getProperty("os.name").toLowerCase();

	public void triggerCommStartWhenExplorerVisited() {
		triggerCommStartOnExplorer = true;
	}

	public void clearTriggerCommStartWhenExplorerVisited() {
		triggerCommStartOnExplorer = false;
	}

	public boolean willTriggerCommStartWhenExplorerVisited() {
		return this.triggerCommStartOnExplorer;
	}

	/**
	 * Creates a new instance of PluginManager
	 */
	PluginManager() {
		comparator = new PluginPriorityComparator();
		// Factories are keyed by model name and ordered by PluginPriorityComparator. Names the
		// comparator treats as equal share one entry.
		factories = new TreeMap(comparator);
	}

	/**
	 * Sets the concurrency manager used to run emulator tasks
	 * 
	 * @param concurrencyManager
	 */
	public void setConcurrencyManager(ITIConcurrencyManager concurrencyManager) {
		this.concurrencyManager = concurrencyManager;
	}

	/**
	 *
	 *
	 * @return the single instance of PluginManager
	 */
	public static synchronized PluginManager getInstance() {
		// The first call creates the instance. Being synchronized, concurrent first calls still
		// share one instance.
		if (instance == null)
			instance = new PluginManager();
		return instance;
	}

	private static void logFinest(String msg) {
		logger.log(Level.FINEST, msg);
	}

	private static void logSevere(String msg) {
		logger.log(Level.SEVERE, msg);
	}

	private static void logWithException(String msg, Exception e) {
		logger.log(Level.SEVERE, msg, e);
	}

	public String getCurrentEmulatorFaceplate() {
		if (currentEmulator == null) {
			logFinest("No active emulator when getting faceplate");
			return "";
		} else
			return currentEmulator.getCurrentFaceplate();
	}

	/**
	 * Returns an instance of the current emulator's screen capture class.
	 * 
	 * @return The screen capture object. null if no emulator is open.
	 */
	public ITIImage getCurrentScreenCapture() {
		if (currentEmulator != null && currentEmulator.isInitialized())
			return currentEmulator.getScreenCapture();
		logSevere("No active emulator when trying to get screen capture ");
		return null;
	}

	/**
	 * Calls the current emulator to transition to larger screen mode without opening other emulator
	 * windows.
	 * 
	 * @param opensEmulatorWindows
	 */
	public void setEmulatorLargeScreenDisplay(boolean opensEmulatorWindows) {
		if (currentEmulator == null) {
			logSevere("No active emulator when getting large screen");
			return;
		}
		currentEmulator.setNoDisplay(opensEmulatorWindows);
	}

	public boolean restoreCurrentEmulatorDefaultState() {
		if (currentEmulator == null) {
			logSevere("No active emulator when getting default state");
			return false;
		}

		// While the restore runs, the flag stays off, so queueCommStartCall queues nothing. Only a
		// status of 1 re-arms it and queues the start.
		clearTriggerCommStartWhenExplorerVisited();
		int status = currentEmulator.restoreDefaultState();
		if (status == 1) {
			triggerCommStartWhenExplorerVisited();
			queueCommStartCall();
			logFinest("State restored successfully");
			return true;
		}
		logSevere("Cannot restore to default state...");
		return false;
	}

	public String getCurrentEmulatorModelName() {
		if (currentEmulator == null) {
			logSevere("No active emulator when getting current emulator model name");
			return "";
		}
		return currentEmulator.getCalculatorModelName();
	}

	public String getEmulatorFullName(String modelName) {
		// Unknown model names give "" rather than null.
		if (factories.get(modelName) != null)
			return ((IEmulatorFactory) factories.get(modelName)).getCalculatorFullName();
		else
			return "";
	}

	/**
	 * Gets an array of skin IDs supported by the current emulator
	 *
	 * @return list of supported skin IDs
	 */
	public String[] getCurrentEmulatorSkinIDs() {
		if (currentEmulator == null) {
			logSevere("No active emulator when trying to get skin IDs");
			return new String[] { "" };
		}
		return currentEmulator.getSkinIds();
	}

	/**
	 * Sets the emulator skin with the given skin ID
	 */
	public void setCurrentEmulatorSkin(String skinName) {
		if (currentEmulator == null) {
			logSevere("No active emulator when setting emulator skin");
			return;
		}
		currentEmulator.setSkin(skinName);
	}

	/**
	 * Clears the key press history buffers in the current emulator
	 */
	public void clearCurrentKeyPressHistory() {
		if (currentEmulator == null) {
			logSevere("No active emulator when clearing key press history");
			return;
		}
		currentEmulator.clearKeyPressHistory();
	}

	/**
	 * Get the counter keys from the emulator plugin's KPHConfig properties file
	 *
	 * @return array of strings with counter keys
	 */
	public String[] loadKPHProperties() {
		// The fallback is a single empty string, not an empty array, so callers always get at
		// least one element.
		String[] CountKeys = { "" };
		if (currentEmulator == null)
			return CountKeys;
		Properties props = new Properties();
		try {
			// The config path resolves through the plugin class's own loader. A missing resource
			// gives a null stream, and props.load then throws the NullPointerException caught
			// below. A missing KEYS_WITH_COUNTER key does the same.
			try (InputStream propStream = currentEmulator.getClass()
					.getResourceAsStream(currentEmulator.getKPHConfigFileLocation())) {
				props.load(propStream);
				// Values are split on ',' without trimming, so "A, B" gives "A" and " B".
				CountKeys = props.get("KEYS_WITH_COUNTER").toString().split(",");
			}
		} catch (IOException ioe) {
			logWithException("IOException when loading KPH properties", ioe);
		} catch (NullPointerException npe) {
			logSevere("NPE when loading KPH properties");
		}
		return CountKeys;
	}

	/**
	 * Gets the URL to the icon represented by the desired icon name
	 * 
	 * @param keyIcon
	 * @return the URL to that icon.
	 */
	public URL getCurrentEmulatorIconLocation(String keyIcon) {
		if (currentEmulator == null) {
			logSevere("No active emulator to find icon locations");
			return null;
		}
		// The path is the images location plus the icon name plus ".png". For example, "/img/" and
		// "enter" give "/img/enter.png". Returns null if no such resource exists.
		return currentEmulator.getClass()
				.getResource(currentEmulator.getKPHImagesLocation().concat(keyIcon).concat(".png"));
	}

	/**
	 * Gets a list of emulator names.
	 * 
	 * @return A list of emulator names that are loaded in.
	 */
	public ArrayList<String> getListOfEmulators() {
		ArrayList<String> emulatorList = new ArrayList<String>();
		// Names come back in the comparator's order.
		for (String type : (Set<String>) factories.keySet()) {
			emulatorList.add(type);
		}
		return emulatorList;
	}

	/**
	 * Updates metadata info of the current emulator
	 * 
	 * @param data
	 */
	public void setMetadataInfo(String data) {
		if (currentEmulator != null) {
			currentEmulator.setMetadataInfo(data);
		} else {
			logSevere("Unable to set Metadata info.");
		}
	}

	/**
	 * Checks the hash and extracts the zipped metadata file; the checksum is used for the integrity check
	 * 
	 * @param zipEntry
	 * @return metadata map
	 */
	public Map<IMetadata.Info, String> verifyChecksumAndGetMetaInfo(String zipEntry) {
		// Requires a current emulator. With none, this throws NullPointerException.
		return currentEmulator.verifyChecksumAndGetMetaInfo(zipEntry);
	}

	public String getFactoryDefaultOSVersion() {
		// Requires a current emulator, as do the pass-through methods below that have no null
		// check.
		return this.currentEmulator.getFactoryDefaultOSVersion();
	}

	/**
	 * wrapper method to get the data section of emulator running now
	 *
	 * @return The data section string of the state file if it exists, an empty string otherwise.
	 */
	public String getCurrentEmulatorStateData() {
		if (currentEmulator != null) {
			ITIStateFile stateFile = currentEmulator.getStateFile();
			if (stateFile != null)
				return stateFile.getData();
			else
				logSevere("Current emulator's state returned null");
		} else {
			logSevere("No active emulator when getting current state");
		}
		return "";
	}

	/**
	 * returns a pane with the view of the current emulator
	 * 
	 * @return The emulator view
	 */
	public Pane getCurrentEmulatorView() {
		if (currentEmulator == null) {
			logSevere("No active emulator when getting current view");
			return null;
		} else {
			logger.log(Level.FINE, "Get current EmuatorView");
			Pane paneEmulator = currentEmulator.getEmulatorView();
			// The node gets the same id whichever emulator supplied it. The emulator must return a
			// non-null pane.
			paneEmulator.setId("paneEmulatorView");
			return paneEmulator;
		}
	}

	/**
	 * Returns a pane with the view of the current emulator with given state file
	 * 
	 * @return The emulator view
	 */
	public Pane getCurrentEmulatorView(ITIStateFile stateFile) {
		if (currentEmulator == null) {
			logSevere("No active emulator when getting current view");
			return null;
		} else {
			logger.log(Level.FINE, "Get current EmuatorView with given statefile");
			Pane paneEmulator = currentEmulator.getEmulatorView(stateFile);
			paneEmulator.setId("paneEmulatorView");
			return paneEmulator;
		}
	}

	/**
	 * Check if emu is busy or not
	 *
	 * @return True if emu is busy, false otherwise
	 */
	public boolean isEmuBusy() {
		// No emulator, or one still loading, counts as busy, so callers wait.
		if (currentEmulator == null || !currentEmulator.isEmulatorFinishLoading())
			return true;
		else
			return currentEmulator.isEmuBusy();
	}

	/**
	 * Checks if the current emulator is safe to close
	 *
	 * @return true if safe to close, false otherwise
	 */
	public boolean isCurrentEmulatorSafeToClose() {
		if (currentEmulator != null) {
			int status = this.currentEmulator.isSafeToClose();
			// Only a status of 1 means safe to close.
			if (status == 1)
				return true;
			logSevere("Current emulator claims it is not safe to close");
		} else {
			logSevere("No active emulator set when asking if safe to close");
		}
		return false;
	}

	public void queueCommStartCall() {
		// Needs hostApplication and concurrencyManager to be set. The flag is cleared before
		// queuing, so repeated Explorer visits queue only one commStart until the flag is
		// re-armed.
		if ((triggerCommStartOnExplorer == true) && hostApplication.onExplorerWS()) {
			clearTriggerCommStartWhenExplorerVisited();
			concurrencyManager.runOnMainExecutor(commStartTask);
			commStarted = true;
		}
	}

	/**
	 * currentEmulator is read when the task runs, not when it is queued.
	 */
	private Runnable commStartTask = new Runnable() {
		public final void run() {
			currentEmulator.commStart();
		}
	};

	public void queueCommEndCall() {
		// Without a queued start this does nothing, and the "TI83PCE" model never gets commEnd.
		// With no emulator, the model name is "", so no NullPointerException.
		if (!commStarted || this.getCurrentEmulatorModelName().equals("TI83PCE")) {
			return;
		}

		// Wait 5 seconds before actually calling commEnd()
		final ITIEmulator emulator = currentEmulator;
		Runnable commEndTask = new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					logFinest("Interrupted during sleep in queueCommEndCall");
				}
				emulator.commEnd();
			}
		};

		// The 5 second sleep runs on the main executor, not on the caller's thread.
		concurrencyManager.runOnMainExecutor(commEndTask);
		// commStarted is cleared at once, so a second call during the delay queues nothing.
		commStarted = false;
	}

	public void commTrnsStart() {
		if (currentEmulator == null) {
			logSevere("No active emulator");
			return;
		}
		currentEmulator.commTrnsStart();
	}

	public void commTrnsEnd() {
		if (currentEmulator == null) {
			logSevere("No active emulator");
			return;
		}
		currentEmulator.commTrnsEnd();
	}

	/**
	 * Kill the current emulator by stopping its thread
	 */
	public void shutdownCurrentEmulator() {

		if (currentEmulator != null) {
			// The factory is looked up by the running model's name. Metadata is cleared only after
			// the emulator reference is dropped, and this needs hostApplication to be set.
			String modelName = getCurrentEmulatorModelName();
			logger.log(Level.INFO, "Shutting down " + modelName);
			((IEmulatorFactory) factories.get(modelName)).killEmulator();
			currentEmulator = null;
			logger.log(Level.INFO, "Clean up metadata" + modelName);
			hostApplication.getMetadata().storeMetadata(null);
		} else {
			logSevere("shutdownCurrentEmulator called when current emulator is null");
		}
	}

	/* Sets the last active svg gallery id to be saved when a statefile import is called */
	public void setCurrentEmulatorLastSVGId(String id, boolean restoringState) {
		if (currentEmulator != null)
			currentEmulator.setLastSVGId(id, restoringState);
		else
			logSevere("No active emulator when setting last SVG ID");
	}

	/**
	 * Returns a pane with the view of the large screen emulator
	 * 
	 * @return The emulator view
	 */
	public Pane getCurrentEmulatorLargeScreenView() {
		if (currentEmulator != null) {
			Pane largePaneEmulator = currentEmulator.getLargeScreenView();
			largePaneEmulator.setId("paneEmulatorLargeView");
			return largePaneEmulator;
		} else {
			logSevere("No active emulator when calling get large screen view");
			return null;
		}
	}

	// Gives access to the same pipe used in the emulator
	public Pipe getCurrentEmulatorPipe() {
		if (currentEmulator != null) {
			return currentEmulator.getPipe();
		} else {
			logSevere("Current emulator null when trying to getPipe");
			return null;
		}
	}

	/** Sets the data input stream of the current emulator */
	public void setCurrentEmulatorDataIn(OutputStream outputStream) {
		if (currentEmulator != null) {
			currentEmulator.setDataIn(outputStream);
		} else {
			logSevere("Current emulator null when trying to set data in");
		}

	}

	public OutputStream getCurrentEmulatorDataOut() {
		if (currentEmulator != null) {
			return currentEmulator.getDataOut();
		} else {
			logSevere("No active emulator when trying to get outputstream");
			return null;
		}
	}

	/** returns whether the current UI View is the emulatorView */
	public boolean getCurrentEmulatorViewIsPresent() {
		if (currentEmulator != null)
			return currentEmulator.isEmulatorViewPresent();

		return false;
	}

	/**
	 * Starts emulator to execute the emulator runnable thread, also creates a instance of the current emulator and loads it
	 * into CurrentEmulator by calling the factory to create a new emulator and store that in the currentEmulator. creates a
	 * reference to the hostApplication to make sure the emulator can access it
	 */
	public void setCurrentEmulator(String modelName) {

		// don't need to load emulator if already loaded
		if (currentEmulator != null && getCurrentEmulatorModelName().equals(modelName)) {
			logFinest("emulator " + modelName + " already loaded");
			return;
		}

		if (modelName == null || modelName.isEmpty()) {
			logSevere("No model selected for setCurrentEmulator");
			return;
		}

		// Kill the previous emulator (i.e. kill the thread)
		if (currentEmulator != null) {
			logFinest("Shutting down " + currentEmulator.getCalculatorModelName());
			((IEmulatorFactory) factories.get(getCurrentEmulatorModelName())).killEmulator();
		}
		logFinest("Starting emulator " + modelName);
		startEmulator(modelName);
	}

	/**
	 * Sets the host application and loads this plugin manager with all valid emulators detected in the plugin directory.
	 * 
	 * @param dir
	 * @param app
	 * @param validateSignature
	 */
	public void loadPlugins(final File dir, final ITIEmulatorApp app, final boolean validateSignature) {
		// hostApplication must be set before any plugin loads, because load failures cast it to
		// LicenseReleaser.
		this.hostApplication = app;
		loadPlugins(dir, validateSignature);
	}

	/**
	 * Loads this plugin manager with all valid emulators detected in the plugin directory. The validateSignature param
	 * manages the verification of the classes signature.<br>
	 */
	@Override
	public IEmulatorFactory[] loadPlugins(final File dir, final boolean validateSignature) {
		final List emulatorList = new ArrayList();

		// listFiles returns null when dir is not a readable directory. With no matching files, the
		// loop does nothing.
		File[] calcFiles = dir.listFiles(new PluginDescriptorFilter());
		// Short circuit no calculator files found
		if (calcFiles == null)
			return new IEmulatorFactory[0];

		// For each matching plug-in...attempt to instantiate an emulator and add it to the master emulator list
		for (File calcFile : calcFiles) {
			Properties props = new Properties();

			try (FileInputStream propStream = new FileInputStream(calcFile)) {
				props.load(propStream);

				String calcName = props.getProperty("name");
				// catalogMode is true unless the system property SV_FOR_SCIENTIFICS is "true",
				// ignoring case. It is passed as both deviceSupported and versionSupported.
				boolean catalogMode = Boolean.getBoolean("SV_FOR_SCIENTIFICS") == false;

				// Every descriptor must define workdir, classpath and factoryClassname. If one is
				// missing, trim throws NullPointerException, which the IOException catch does not
				// handle.
				IEmulatorFactory factory = loadPlugin(calcName, props.getProperty("fullName"),
						new File(dir.getAbsolutePath() + "/" + props.getProperty("workdir").trim()),
						props.getProperty("classpath").trim(), props.getProperty("factoryClassname").trim(), catalogMode,
						catalogMode, validateSignature);

				// A null factory means the load or verification failed. It is skipped, and the
				// remaining descriptors are still tried.
				if (factory != null) {
					emulatorList.add(factory);
					// A later descriptor with the same name replaces the earlier factory in the
					// map, but both factories are still in the returned array.
					factories.put(calcName, factory);
				}
			} catch (IOException e) {
				logSevere("IOException during loading of plugins");
			}
		}
		return (IEmulatorFactory[]) emulatorList.toArray(new IEmulatorFactory[emulatorList.size()]);
	}

	/**
	 * Instantiates an emulator and returns a link to its factory
	 * 
	 * @param name
	 * @param fullName
	 * @param workDir
	 * @param classPath
	 * @param factoryClassname
	 * @param deviceSupported
	 * @param versionSupported
	 * @param validateSignature
	 * @return
	 */
	@Override
	public IEmulatorFactory loadPlugin(final String name, final String fullName, final File workDir, final String classPath,
			final String factoryClassname, final boolean deviceSupported, final boolean versionSupported,
			final boolean validateSignature) {
		IEmulatorFactory factory = null;

		// Build the class path for the plugin so we can load it
		URL[] classpathUrls = buildClassPathUrls(workDir, classPath);

		try {
			// The host's class loader is the parent, so plugins see the same exported interfaces
			// as the host. Normal parent-first delegation means a class found on the host class
			// path is loaded from there, not from the plugin jar.
			URLClassLoader classLoader = new URLClassLoader(classpathUrls, PluginManager.class.getClassLoader());

			Class factoryClass = null;
			for (URL url : classpathUrls) {
				// Every class path URL must be a jar file. A directory or an unreadable file
				// throws IOException, which fails the whole plugin at the outer catch.
				try (JarFile jarFile = new JarFile(new File(url.toURI()))) {
					Enumeration e = jarFile.entries();
					Class clazz;
					String verificationMessage = (validateSignature) ? "verifying " : "skipping verification on";
					logger.log(Level.FINE, "-----Loading and " + verificationMessage + jarFile.getName());
					while (e.hasMoreElements()) {
						JarEntry je = (JarEntry) e.nextElement();
						if (!je.isDirectory() && je.getName().toLowerCase().endsWith(".class")) {
							// Every .class entry in each jar is loaded here, not only the factory,
							// so that the class loader checks each signed entry's signature and,
							// when validating, each class's signer is checked below. A name like
							// "a/b/Foo$Bar.class" is loaded as "a.b.Foo$Bar".
							boolean validate = validateSignature;
							try {
								clazz = classLoader.loadClass(je.getName().replace('/', '.').replaceAll("\\.class$", ""));
							} catch (SecurityException se) {
								logger.log(Level.SEVERE, "Error verifying class signature.");
								logger.log(Level.FINEST, se.getMessage(), se);
								// Handles the case for unsigned class file
								((LicenseReleaser) this.hostApplication).cancelRefresh();
								Platform.exit();
								return null;
							}
							logFinest("loading ... " + je.getName().replace('/', '.').replaceAll("\\.class$", ""));
							if (validate) {
								String appPath = System.getProperty("java.library.path");
								boolean mac = (osName.indexOf("mac") >= 0);
								// On macOS the library path is split on ':' and the last entry
								// containing ".app" or ".App" is used. For example,
								// "/Library/Java:/Applications/Foo.app/Contents/MacOS" becomes
								// "/Applications/Foo.app/Contents/MacOS". A path with no ':' is
								// used as it is.
								if (mac) // On macOS, pick the app bundle entry from the library path
								{
									String fullPath = appPath;
									if (fullPath.contains(":")) {
										StringTokenizer st = new StringTokenizer(fullPath, ":");
										fullPath = null;
										while (st.hasMoreTokens()) {
											String aux = st.nextToken();
											if (aux.contains(".app") || aux.contains(".App"))
												fullPath = aux;
										}
									}
									appPath = fullPath;
								}
								// The keystore is resolved against the chosen library path entry.
								// For example, "/opt/sv/" becomes "/opt/sv/ks/sda-dist.store".
								if (appPath.endsWith("/") == true)
									appPath = appPath + KEYSTORE_PATH;
								else
									appPath = appPath + File.separator + KEYSTORE_PATH;
								// Alias of the certificate in the keystore
								String alias = "ca";
								// Retrieve keystore path
								String keystore = appPath;
								// Public key should be loaded just once
								if (this.publicKey == null)
									this.publicKey = loadPublicKey(keystore, alias);
								// Verify plugins signature
								boolean verified = verifyClassSignature(clazz, this.publicKey);
								// One class that fails verification rejects the whole plugin.
								// verifyClassSignature has already called Platform.exit by this
								// point.
								if (!verified)
									return null;
							}
						}
					}
				} catch (URISyntaxException e) {
					logWithException("Plugin Manager wrong uri format", e);
				}
			}

			// initialize is true, so the factory's static initializers run here. The class needs a
			// public no-argument constructor.
			factoryClass = Class.forName(factoryClassname, true, classLoader);
			factory = (IEmulatorFactory) factoryClass.getConstructor().newInstance();

			factory.init(name, fullName, deviceSupported, versionSupported);

		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException | SecurityException | IOException
				| CertificateException e) {
			logWithException(e.getMessage(), e);
			// Handles the case catching a particular security exception
			((LicenseReleaser) this.hostApplication).cancelRefresh();
		}

		return factory;
	}

	/**
	 * Build the class path for the plugin so we can load it
	 * 
	 * @param workDir
	 * @param classPath
	 * @return
	 */
	private URL[] buildClassPathUrls(final File workDir, final String classPath) {
		List<URL> urlList = new ArrayList<>();
		// Entries are split on ';' on every platform. Relative entries resolve against workDir.
		// For example, "lib/a.jar;/opt/b.jar" gives workDir/lib/a.jar and /opt/b.jar.
		String[] classpathStrings = classPath.split(";");
		for (String classpathString : classpathStrings) {
			File cpFile = new File(classpathString);
			if (!cpFile.isAbsolute()) {
				cpFile = new File(workDir, classpathString);
			}
			try {
				URL classPathUrl = cpFile.toURI().toURL();
				urlList.add(classPathUrl);
				logFinest("adding classpath entry for:" + classPathUrl.toString());
			} catch (MalformedURLException e) {
				// A bad entry is skipped, and the other entries are still used.
				logSevere("Unable to create URI/URL for " + classpathString);
			}
		}
		return urlList.toArray(new URL[urlList.size()]);
	}

	/**
	 * helper to create new instances of the emu
	 *
	 * @param modelName
	 */
	private void startEmulator(final String modelName) {

		if (factories.isEmpty()) {
			logSevere("Need to load emulators before starting them!");
			return;
		}

		// obtain a new instance from the factory
		currentEmulator = ((IEmulatorFactory) factories.get(modelName)).createEmulator();

		currentEmulator.start();
		currentEmulator.setHostApplication(this.hostApplication);
	}

	/**
	 * Gets drop down menu items from the menubar zip file through an ITIEmulator instance
	 * 
	 * @return the result reported by the current emulator, false if there is none
	 */
	public boolean getMultiviewItems(String menuItemRef) {

		if (currentEmulator == null) {
			logSevere("No selected emulator when getting multiview items");
			return false;
		} else {
			return currentEmulator.getMultiviewItems(menuItemRef);
		}

	}

	public boolean cancelMultiviewRefresh() {

		if (currentEmulator == null) {
			logSevere("No selected emulator when canceling multiview refresh");
			return false;
		} else {
			currentEmulator.cancelMultiviewRefresh();
			return true;
		}
	}

	/**
	 * 
	 * @return true if the emulator supports user statefiles
	 */
	public boolean supportsUserStatefiles() {
		return !(currentEmulator == null) && currentEmulator.supportsUserStatefiles();
	}

	/**
	 * 
	 * @return true if the emulator supports multiview refresh from the ViewCube
	 */
	public boolean supportsViewCube() {
		// Both this and supportsCommunication are false only when -DSV_FOR_SCIENTIFICS=true is
		// set.
		return Boolean.getBoolean("SV_FOR_SCIENTIFICS") == false;
	}

	/**
	 * 
	 * @return true if the emulator supports the various communication methods
	 */
	public boolean supportsCommunication() {
		return Boolean.getBoolean("SV_FOR_SCIENTIFICS") == false;
	}

	/**
	 * 
	 * @return 'true' if multiple KPH faceplates are supported, 'false' if only one.
	 */
	public boolean supportsMultipleKPHFaceplates() {
		return true;
	}

	/**
	 * Queue the multiview shutdown command to end multi-view mode and restore the selected single calculator state.
	 */
	public void sendMultiviewShutdownSignal() {
		if (currentEmulator != null) {
			currentEmulator.setMultiviewShutdownSignal();
		}
	}

	public void waitForEmulator() {
		currentEmulator.isSafeToClose();
	}

	/**
	 * Used to verify a class signature.
	 * 
	 * @return true if the class is succesfully verified, false otherwise.
	 */
	private boolean verifyClassSignature(Class<?> clazz, PublicKey checkingKey)
			throws ClassNotFoundException {
		// getSigners is non-null only for classes loaded from signed jar entries. Only the first
		// signer certificate is checked, and it passes only if it was signed with the key from the
		// "ca" entry. Any exception from verify leaves verified false.
		Certificate[] certs = (Certificate[]) clazz.getSigners();
		boolean verified = false;

		if ((certs != null) && (certs.length > 0)) {
			Certificate c = certs[0];
			try {
				c.verify(checkingKey);
				verified = true;
			} catch (SignatureException e) {
			} catch (NoSuchProviderException e) {
			} catch (InvalidKeyException e) {
			} catch (CertificateException e) {
			} catch (NoSuchAlgorithmException e) {
			}
		}

		if (!verified) {
			logger.log(Level.SEVERE, "Error verifying class " + clazz.getName());
			// Handles the case for unsigned class file
			((LicenseReleaser) this.hostApplication).cancelRefresh();
			Platform.exit();
		} else {
			logger.log(Level.FINE, "Class: " + clazz.getName() + " succesfully verified.");
		}
		return verified;
	}

	/**
	 * Used to load the public key which is used to verify every class used in the app
	 * 
	 * @return the public key obtained from a certificate
	 * @throws IOException
	 * @throws CertificateException
	 */
	private PublicKey loadPublicKey(String keystore, String alias) throws CertificateException, IOException {
		PublicKey publicKey = null;

		logger.log(Level.FINE, "Loading from path: " + keystore);
		logger.log(Level.FINE, "Get public key for alias");

		if (alias == null || alias.length() == 0) {
			throw new IllegalArgumentException("alias must be specified");
		}

		FileInputStream fis = null;
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

			fis = new FileInputStream(keystore);
			// With a null password, the store's certificates can be read without its integrity
			// being checked.
			ks.load(fis, null);
			fis.close();

			Certificate cert = ks.getCertificate(alias);
			if (cert != null) {
				PublicKey tmpKey = cert.getPublicKey();
				if (tmpKey != null) {
					publicKey = tmpKey;
					logger.log(Level.FINE, "Public key for alias: " + publicKey);
				}
			}

		} catch (KeyStoreException e) {
			logWithException(e.getMessage(), e);
			throw new CertificateException("Invalid keystore");
		} catch (Exception e) {
			logWithException(e.getMessage(), e);
			throw new CertificateException("Invalid keystore");
		} finally {
			if (fis != null)
				fis.close();
		}
		// An alias with no certificate, or a certificate with no key, also ends in
		// CertificateException.
		if (publicKey == null) {
			throw new CertificateException("Certificate not found for alias");
		}
		return publicKey;
	}

	/**
	 * This fqn method is for setting the graph speed
	 *
	 * @param val
	 *            speed
	 */
	public void setView3GraphSpeed(int val) {
		currentEmulator.setV3GraphSpeed(val);
	}

	/**
	 * This method is for calling to use the GoIOCommMock class for test automation purpose
	 */
	public void useGoIOCommMock() {
		currentEmulator.useGoIOCommMock();
	}

	/**
	 * This method selects a virtual sensor for use by the GoIO communication mock instance during testing
	 * 
	 * @param uniqueid
	 *            The virtual sensor's unique ID
	 */
	public void goIOCommSelectSensorWithUniqueID(int uniqueid) {
		currentEmulator.goIOCommSelectSensorWithUniqueID(uniqueid);
	}

	/**
	 * This method returns the current available sensors by interacting with the GoIO communication mock class.
	 * 
	 * @return List<Map.Entry<Integer, String>> A list of sensor data beans containing uniqueID: sensorName
	 */
	public List<Map.Entry<Integer, String>> goIOCommGetCurrentAvailableSensors() {
		return currentEmulator.goIOCommGetCurrentAvailableSensors();
	}

	public void goIOConnectMockProbe(int index) {
		currentEmulator.goIOConnectMockProbe(index);
	}

	public void goIODisconnectMockProbe(int index) {
		currentEmulator.goIODisconnectMockProbe(index);
	}

	public Map.Entry<Integer, String> goIOGetCurrentActiveSensor() {
		return currentEmulator.goIOGetCurrentActiveSensor();
	}

	public BooleanProperty getDataCollectionStartedProperty() {
		return currentEmulator.getDataCollectionStartedProperty();
	}

	public boolean hasDataCollectionStarted() {
		return currentEmulator.hasDCStarted();
	}

	public void shutdownGoIOSession() {
		currentEmulator.shutdownGoIOSession();
	}

	public boolean hasPythonStarted() {
		if (currentEmulator == null) {
			logFinest("No active emulator getting Python started state");
			return false;
		} else {
			return currentEmulator.hasPythonStarted();
		}
	}

	public void shutdownPython(boolean kill) {
		currentEmulator.shutdownPython(kill);
	}

	/**
	 * This fqn method is to return the current graph speed
	 *
	 * @return The current view3 graph speed
	 */
	public String getView3GraphSpeed() {
		return currentEmulator.getV3GraphSpeed();
	}

	/**
	 * This fqn method is for setting the EasyData Read speed
	 *
	 * @param val
	 *            speed
	 */
	public void setEasyDataReadSpeed(int val) {
		currentEmulator.setEasyDataReadSpeed(val);
	}

	/**
	 * Wrapper of a client-side emulator method isEmuReadyForKey method to get the emulator's state.
	 * 
	 * 
	 * @return true if ready, false otherwise
	 */
	public boolean isEmuReadyForKey() {
		if (currentEmulator == null || !currentEmulator.isEmulatorFinishLoading() || !currentEmulator.isEmuReadyForKey()) {
			return false;
		}
		return true;
	}

	/**
	 * Wrapper of a client-side emulator method to know whether alpha is on or not.
	 * 
	 * 
	 * @return true if is on, false otherwise
	 */
	public boolean isAlphaOn() {
		if (currentEmulator == null || !currentEmulator.isInitialized()) {
			return false;
		}
		return (currentEmulator.isAlphaOn());
	}

	/**
	 * Wrapper of a client-side emulator method to know whether 2nd is on or not.
	 * 
	 * 
	 * @return true if is on, false otherwise
	 */
	public boolean is2ndOn() {
		if (currentEmulator == null || !currentEmulator.isInitialized()) {
			return false;
		}
		return (currentEmulator.is2ndOn());
	}

	/**
	 * Wrapper of a client-side emulator method to know whether is graphing or not.
	 * 
	 * 
	 * @return true if is on, false otherwise
	 */
	public boolean isEmuGraphing() {
		if (currentEmulator != null) {
			return (currentEmulator.isEmuGraphing());
		}
		return false;
	}

	/**
	 * Wrapper of a client-side emulator method to know whether is executing or not.
	 * 
	 * 
	 * @return true if is on, false otherwise
	 */
	public boolean isExecutingProgram() {
		if (currentEmulator != null) {
			return (currentEmulator.isExecutingProgram());
		}
		return false;
	}

	/**
	 * Wrapper of a client-side emulator method
	 * 
	 * @param keyCode
	 *            The key code as input
	 *
	 * @param timeDown
	 *            The key press duration in ms
	 */
	public boolean sendAndReleaseKeyJS(String keyCode, long timeDown) {
		if (currentEmulator != null) {
			return currentEmulator.sendAndReleaseKeyJS(keyCode, timeDown);
		}
		return false;
	}

	/**
	 * Wrapper of the current emulator that check whenever if the emulator finish loading
	 * 
	 * @return boolean
	 */
	public boolean isEmulatorFinishLoading() {
		if (currentEmulator != null) {
			return (currentEmulator.isEmulatorFinishLoading());
		}
		return false;
	}

	/**
	 * Wrapper of the current emulator VC that register a listener
	 * 
	 * @param browserListener
	 */
	public void registerBrowserListener(IPluginListener browserListener) {
		if (currentEmulator != null) {
			currentEmulator.registerBrowserListener(browserListener);
		} else {
			logger.log(Level.INFO, "Could not register the given listener");
		}
	}

	/**
	 * Wrapper of the current emulator VC that unregister a listener
	 * 
	 * @param browserListener
	 */
	public void unregisterBrowserListener(IPluginListener browserListener) {
		if (currentEmulator != null) {
			currentEmulator.unregisterBrowserListener(browserListener);
		} else {
			logger.log(Level.INFO, "Could not unregister the given listener");
		}
	}

	/** Check if current emulator is an ELG emulator */
	public boolean isELGEmulator() {
		return (currentEmulator != null && currentEmulator.isELGEmulator());
	}

	/** Check if current emulator is an 82Py emulator */
	public boolean is82PyEmulator() {
		return (currentEmulator != null && currentEmulator.is82PyEmulator());
	}

	public String getEmulatorSVGKeyPrefix() {
		return this.currentEmulator.getEmulatorSVGKeyPrefix();
	}

	/**
	 * This fqn method is to get the emulator operating system version
	 *
	 * @return The current emulator OS version
	 */
	public String getCurrentEmulatorOSVersion() {
		String version = "";
		if (currentEmulator != null) {
			version = currentEmulator.getEmulatorOSVersion();
		}
		return version;
	}

	/**
	 * This fqn method is to send on key
	 *
	 */
	public boolean sendOnKey() {
		if (currentEmulator != null) {
			return currentEmulator.sendOnKey();
		}
		return false;
	}

	/**
	 * This method handles app level reset depending on the emulator
	 * 
	 */
	public boolean appLevelResetEmulator() {
		boolean res = false;
		// The host reset is requested only for an initialized, idle emulator. Otherwise this
		// returns false without calling the host.
		if (currentEmulator != null && currentEmulator.isInitialized() && !currentEmulator.isEmuBusy()) {
			res = hostApplication.appLevelResetEmulator();
		}
		return res;
	}

	/**
	 * Returns the status of the emulator, if it is already initialized or not
	 * 
	 * @return true if it is initialized otherwise, returns false
	 */
	public boolean isEmulatorInitialized() {
		return (currentEmulator != null && currentEmulator.isInitialized());
	}

	/**
	 * Change the layout upon setting.
	 * 
	 * @param locale
	 *            locale
	 * 
	 */
	public void setCurrentKeyboardLayoutLocale(final Locale locale) {
		// A null locale is ignored.
		if (currentEmulator != null && locale != null) {
			this.currentEmulator.setCurrentKeyboardLayoutLocale(locale);
		}
	}

	/**
	 * Sends a command to the TI-Activities
	 * 
	 * @param calculationRequest
	 *            The command to be sent
	 * @param timeoutMillis
	 *            The timeout of the command, in milliseconds
	 * @return A list containing the answer of the calculation
	 */
	public CompletableFuture<List<Integer>> ta_sendCommand(String calculationRequest, int timeoutMillis) {
		CompletableFuture<List<Integer>> cf = null;
		// This runs only in the SV_FOR_SCIENTIFICS mode, the opposite of the checks above.
		// Otherwise it returns null, so callers must check for null.
		if ((Boolean.getBoolean("SV_FOR_SCIENTIFICS") == true) && (currentEmulator != null)) {
			cf = this.currentEmulator.ta_sendCommand(calculationRequest, timeoutMillis);
		}
		return cf;
	}

	/**
	 * Sends a command to the TI-Activities
	 * 
	 * @param calculationRequest
	 *            The command to be sent
	 * @return A list containing the answer of the calculation
	 */
	public CompletableFuture<List<Integer>> ta_sendCommand(String calculationRequest) {
		// The timeout passed on is -1. How that value is treated is up to the emulator.
		return ta_sendCommand(calculationRequest, -1);
	}

}
