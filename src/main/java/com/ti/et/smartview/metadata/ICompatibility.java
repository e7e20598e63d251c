package com.ti.et.smartview.metadata;

/**
 * Interface to the metadata file compatibilities.
 */
public interface ICompatibility {
	public static final int MIN_ALLOWED_VERSION = 1;
	/**
	 * SVCompatibility uses each of these values as both lower and current version, so only that
	 * exact version is accepted.
	 */
	static final int CURRENT_VERSION_MP = 1;
	static final int CURRENT_VERSION_84CE = 4;
	static final int CURRENT_VERSION_83CE = 4;
	static final int CURRENT_VERSION_84CET = 4;

	/**
	 * Gets the current version number.
	 */
	public int currentVersion();

	/**
	 * Gets the current version number as a String.
	 */
	public String currentVersionStr();

	/**
	 * Gets the older version number still allowed for processing.
	 */
	public int lowerAllowedVersion();

	/**
	 * Gets the older version number still allowed for processing as a String.
	 */
	public String lowerAllowedVersionStr();
}
