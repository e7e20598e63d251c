package com.ti.et.elg.commonUISupport.eula;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javafx.application.HostServices;

/** Class providing services to show EULA dialog and save the license to properties file. */
public class EULAManager {
	/** Class name. */
	private static final String LOG_TAG = EULAManager.class.getSimpleName();

	/** Properties file. */
	private static Path propertiesFile = null;

	/** License file in the application preference folder. */
	private static Path appPrefFile = null;

	/** Properties file in the shared folder. */
	private static Path sharedFile = null;

	/** Object representing a properties file. */
	private static EULAProperties properties = null;

	/** Current License Version. */
	private static String agreedVersion;

	/** Constructor. */
	private EULAManager() {

	}

	/**
	 * Check for EULA acceptance. If the user has previously accepted the license and the license.properties file
	 * is valid the agreement will be validated and {@code true} will be returned. Otherwise the EULA dialog is displayed
	 * prompting the user for acceptance.
	 *
	 * @param hostServices reference HostServices instance used to open URL for terms and conditions.
	 * @param productMode Product mode.
	 * @param version Current version to be saved in EULA properties file.
	 * @return {@code true} if user agreed to the EULA terms. Returns {@code false} means user declined the licensing
	 *         terms.
	 */
	public static boolean licenseAgreement(HostServices hostServices, CommonConstants.ProductMode productMode, String version) {
		Logger2.info2(LOG_TAG, "Validating EV License agreement...");
		boolean accepted = false;

		agreedVersion = version;

		Logger2.info2(LOG_TAG, "Check for EULA Acceptance.");
		// The shared folder file takes precedence over the per-user preference file. If neither
		// exists, propertiesFile keeps any value from an earlier call, because it is static.
		if (Files.exists(fileInSharedFolder())) {
			propertiesFile = fileInSharedFolder();
		} else if (Files.exists(fileInAppPrefFolder())) {
			propertiesFile = fileInAppPrefFolder();
		}

		if (propertiesFile == null) {
			Logger2.info2(LOG_TAG, "Properties file not found.");
		} else {
			loadPropertiesFile();
			String acceptance = getProperties().getProperty("EULA.Accept");
			String prevVersion = getProperties().getProperty("EULA.Agreed.Version");
			// Acceptance holds only if EULA.Accept is exactly "Yes" and the stored version equals
			// the current one. Any version change shows the dialog again.
			accepted = ((acceptance != null) && !acceptance.isEmpty() && acceptance.equals("Yes")
					&& (prevVersion != null) && !prevVersion.isEmpty() && prevVersion.equals(agreedVersion));
		}

		if (!accepted) {
			// Show dialog.
			Logger2.info2(LOG_TAG, "Show EULA dialog.");
			accepted = showEULADialog(hostServices, productMode);
		}

		// Only a positive answer is persisted. Declining leaves any existing file untouched.
		saveAcceptance(accepted);
		Logger2.debug(LOG_TAG, "License Agreement response: " + accepted);
		return accepted;
	}

	/**
	 * Show EULA message dialog.
	 * 
	 * @param hostServices
	 *            reference {@link HostServices} used to show external links in the dialog.
	 * @param productMode
	 *            product mode.
	 * @return {@code true} if accepted otherwise {@code false}.
	 */
	public static boolean showEULADialog(HostServices hostServices, CommonConstants.ProductMode productMode) {
		EULADialog dialog = new EULADialog(hostServices, productMode);
		return dialog.show();
	}

	/**
	 * Returns EULAProperties object previously saved to properties file.
	 * 
	 * @return Returns EULAProperties object previously saved to properties file.
	 */
	private static synchronized Properties getProperties() {
		// The instance is created lazily and shared by all calls, so values loaded earlier remain.
		if (properties == null) {
			properties = new EULAProperties();
		}
		return properties;
	}

	/** Load properties file information into the properties object. */
	private static void loadPropertiesFile() {
		// A missing or unreadable file is skipped silently, which leaves the properties empty.
		if ((propertiesFile != null) && Files.isReadable(propertiesFile)) {
			Logger2.info2(LOG_TAG, "Reading file: " + propertiesFile.toString());
			try (InputStream instrem = new FileInputStream(propertiesFile.toFile())) {
				getProperties().load(instrem);
			} catch (IOException e) {
				Logger2.error(LOG_TAG, "Failed to load file.", e);
			}
		}
	}

	/** Saves the response. */
	private static synchronized void saveAcceptance(boolean response) {
		// Declining writes nothing.
		if (response == true) {
			Logger2.info2(LOG_TAG, "Update EULA properties file.");
			if (propertiesFile == null) {
				// With no existing file found, acceptance is written to the per-user preference
				// folder.
				propertiesFile = fileInAppPrefFolder();
			}
			if (!Files.exists(propertiesFile)) {
				Logger2.info2(LOG_TAG, "Restore file");
				try {
					// Copy the file from the working directory, else start an empty one.
					Path path = Path.of("license.properties");
					Files.createDirectories(propertiesFile.getParent());
					// A license.properties in the working directory is used as a template, and
					// loading it keeps its comment lines in the stored output.
					if (Files.exists(path)) {
						Files.copy(path, propertiesFile);
						loadPropertiesFile();
					} else {
						Files.createFile(propertiesFile);
					}
				} catch (IOException e) {
					Logger2.error(LOG_TAG, "Failed to restore properties file.", e);
				}
			}
			getProperties().setProperty("EULA.Agreed.Version", agreedVersion);
			getProperties().setProperty("EULA.Accept", "Yes");
			// If the file cannot be written, for example in a read-only shared folder, acceptance
			// stays in memory only.
			if ((propertiesFile != null) && Files.isWritable(propertiesFile)) {
				try (OutputStream out = new FileOutputStream(propertiesFile.toFile())) {
					getProperties().store(out, null);
				} catch (IOException e) {
					Logger2.error(LOG_TAG, "Failed to save properties.", e);
				}
			}
		}
	}

	/**
	 * Returns license.properties file path in the application preference folder.
	 * 
	 * @return full path to the license.properties file.
	 */
	public synchronized static Path fileInAppPrefFolder() {
		// The path is computed once and cached for the life of the process.
		if (appPrefFile == null) {
			String path = AppEnvironment.getAppPrefFolderPath();
			appPrefFile = Path.of(path).resolve("license.properties");
		}
		return appPrefFile;
	}

	/**
	 * Returns license.properties file path in the shared data folder. {@link DataFolderUtil#sharedDataFolderFullPath()}
	 * returns the full shared data folder path.
	 * 
	 * @return full path to the license.properties file.
	 */
	public synchronized static Path fileInSharedFolder() {
		// The shared path is resolved once and cached, so later environment changes are not seen.
		if (sharedFile == null) {
			Path sharedDataPath = DataFolderUtil.sharedDataFolderFullPath();
			sharedFile = sharedDataPath.resolve("license.properties");
		}
		return sharedFile;
	}
}
