package com.ti.et.smartview.metadata;

/**
 * Handles the Compatibility versions of the metadata vs the external data. If the metadata file does not match the external data a mismatch occurs
 */
public enum SVCompatibility implements ICompatibility {
	/**
	 * Each constant passes the same value as lower and current version, so its accepted range is
	 * one version. For example, SV_MP accepts only "1" and SV_84CE only "4".
	 */
	SV_83CE (CURRENT_VERSION_83CE, CURRENT_VERSION_83CE),
	SV_84CE (CURRENT_VERSION_84CE, CURRENT_VERSION_84CE),
	SV_84CET (CURRENT_VERSION_84CET, CURRENT_VERSION_84CET),
	SV_MP (CURRENT_VERSION_MP, CURRENT_VERSION_MP);

	private int currentVersionNumber;
	private int lowerAllowedVersionNumber;

	/**
	 * The argument order is (lower, current). Both are equal today, but order matters once they
	 * differ.
	 */
	SVCompatibility(int lowerAllowedVersion, int version) {
		this.lowerAllowedVersionNumber = lowerAllowedVersion;
		this.currentVersionNumber = version;
	}

	/**
	 * Gets version as an integer
	 */
	@Override
	public final int currentVersion() {
		return this.currentVersionNumber;
	}

	/**
	 * Gets the current version number as a String.
	 */
	@Override
	public final String currentVersionStr() {
		return String.valueOf(this.currentVersion());
	}

	/**
	 * Gets the older version number still allowed for processing as Integer.
	 */
	@Override
	public final int lowerAllowedVersion() {
		return this.lowerAllowedVersionNumber;
	}

	/**
	 * Gets the older version number still allowed for processing as a String.
	 */
	@Override
	public final String lowerAllowedVersionStr() {
		return String.valueOf(this.lowerAllowedVersion());
	}

	
}
