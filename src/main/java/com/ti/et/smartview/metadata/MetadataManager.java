package com.ti.et.smartview.metadata;

import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.utils.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for storing and retrieving metadata.
 */
public class MetadataManager implements IMetadata {
	private static final String TAG = MetadataManager.class.getSimpleName();

	// The singleton instance
	private static MetadataManager instance;

	/** A map of all fields. Key is the IMetadata.Info field, value is the field value */
	private final HashMap<IMetadata.Info, String> metadata;

	/**
	 * Initializes a new instance of the MetadataManager class.
	 */
	private MetadataManager() {
		metadata = new HashMap<IMetadata.Info, String>();
	}

	/**
	 * Returns the singleton instance.
	 */
	public static MetadataManager getInstance() {
		// Locking the whole lookup means concurrent first calls still create exactly one instance.
		synchronized (MetadataManager.class) {
			if (instance == null) {
				instance = new MetadataManager();
			}

			return instance;
		}
	}

	/**
	 * The version is checked before the flavor, so the flavor is compared only when the version is
	 * in range. A null map throws. For example, with SV_84CE (range 4..4), "5" gives
	 * COMPATIBILITY_NEWER, "3" gives COMPATIBILITY_OLDER, and a missing or non-numeric value gives
	 * FIELD_VALIDATION_ERROR.
	 */
	public final IMetadata.CompatibilityResult checkCompatibility(Map<IMetadata.Info, String> imported) {
        IMetadata.CompatibilityResult compat = IMetadata.CompatibilityResult.NO_ERROR;

		// Validate compatibility version
		final int compareResult = this.compareToCompatibility(CurrentCompatibility.get(), imported.get(IMetadata.Info.COMPATIBILITY));
		
		// The MAX_VALUE error marker is positive, so it must be tested before the "> 0" branch or
		// errors would read as newer.
		if(compareResult == Integer.MAX_VALUE) {
			return IMetadata.CompatibilityResult.FIELD_VALIDATION_ERROR;
		} 
		else if(compareResult > 0) {
			return IMetadata.CompatibilityResult.COMPATIBILITY_NEWER;
		} 
		else if(compareResult < 0) {
			return IMetadata.CompatibilityResult.COMPATIBILITY_OLDER; 
		}

		// Validate Product Flavor
		if(imported.get(IMetadata.Info.PRODUCT_FLAVOR) == null ||
				!imported.get(IMetadata.Info.PRODUCT_FLAVOR).equals(getInstance().getField(IMetadata.Info.PRODUCT_FLAVOR))) { 
			return IMetadata.CompatibilityResult.NOT_COMPATIBLE;
		}

		return compat;
	}

	/**
	 * Checks whether a value lies between the minimum allowed version and the current version.
	 * 
	 * @param minAllowed smallest value allowed
	 * @param current largest value allowed
	 * @param value actual value
	 * @return 0 if within range, -1 if less, Integer.MAX_VALUE if there are errors, 1 if larger.
	 */
	private static int compareVersion(String minAllowed, String current, String value) {
		int compareResult = Integer.MAX_VALUE;

		if(minAllowed == null || minAllowed.isEmpty() || 
				current == null || current.isEmpty() ||
				value == null || value.isEmpty()) {
			Logger2.error(TAG, "InvalidArgument: one or more of the required arguments is missing!");

		} else {
			try {
				int min = Integer.parseInt(minAllowed);
				int max = Integer.parseInt(current);
				int importedValue = Integer.valueOf(value);

				// Both bounds are inclusive: with min 1 and current 4, values "1" through "4" all
				// give 0.
				if(importedValue < min) {
					compareResult = -1;
				} else if(importedValue > max) {
					compareResult = 1;
				} else {
					compareResult = 0;
				}
			} catch (NumberFormatException e) {
				compareResult = Integer.MAX_VALUE;
				Logger2.debug(TAG, "Failed to parse metadata field.");
			}
		}

		return compareResult;
	}

	/**
	 * Verify if compatibility is within min and current version inside the compatibility object.
	 * @param compatibility the structure of information about Versions.
	 * @param value the value of compatibility to be compared.
	 * @return 0 if within range, -1 if less, Integer.MAX_VALUE if there are errors, 1 if larger.
	 */
	private int compareToCompatibility(ICompatibility compatibility, String value) {
		return compareVersion(
				compatibility.lowerAllowedVersionStr(),
				compatibility.currentVersionStr(),
				value);
	}


	@Override
	public void storeMetadata(Map<IMetadata.Info, String> importedMetadata) {
		// The map is cleared before the null check, so passing null empties the stored metadata.
		this.metadata.clear();
		
		if(importedMetadata == null) {
			return;
		}

		Logger2.debug(TAG, "Storing metadata...");

		importedMetadata.forEach((fieldName, value) -> {
			Logger2.debug(TAG, " <" + fieldName.getKey() + ":" + value + ">");
			this.metadata.put(fieldName, value);
		});
	}
	
	@Override
    public IMetadata setField(IMetadata.Info field, String value) {
        metadata.put(field, value);
        // Returns the shared instance so calls can be chained.
        return getInstance();
    }

    @Override
    public String getField(IMetadata.Info field) {
        return metadata.get(field);
    }

	@Override
	public Map<IMetadata.Info, String> getCurrentMetadata() {
		// This is the live map, not a copy, so changes made by the caller alter the stored fields.
		return this.metadata;
	}

	@Override
	public String getCurrentMetadataAsString() {
		StringBuilder fieldsBuilder = new StringBuilder();
		// HashMap order is undefined, so field order in the string may vary. Each entry is written
		// as key:value; including a trailing semicolon.
		metadata.forEach((fieldName, value) -> {
			fieldsBuilder.append(fieldName.getKey() + ":" + value + ";");
		});
		Logger2.debug(TAG, "Metadata info as String: " + fieldsBuilder.toString());
		return fieldsBuilder.toString();
	}
}
