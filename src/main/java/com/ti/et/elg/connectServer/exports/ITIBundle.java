/*
 * Declares what a bundle of calculator files exposes: its status, its list of files, its name and
 * its metadata. It also fixes the string constants that describe a bundle's file extensions,
 * special file names and metadata keys and values.
 */
package com.ti.et.elg.connectServer.exports;

import com.ti.et.elg.connectServer.bundleProcessing.TIBundleMetaData;

import java.io.File;
import java.util.List;

public interface ITIBundle {

	public enum BundleTargetDevice{
		TI84CE, TI83CE, NOT_SUPPORTED;
	}

	/* Extentions definition */
	public final String BUNDLE_83CE_EXTENTION = ".b83";
	public final String BUNDLE_84CE_EXTENTION = ".b84";

	public final String BUNDLE_METADATA_FILE_NAME = "METADATA";
	public final String BUNDLE_CHECKSUM_FILE_NAME = "_CHECKSUM";

	/**
	 * Metadata key whose expected value is METADATA_BUNDLE_ID_VALUE.
	 */
	public final String METADATA_BUNDLE_ID = "bundle_identifier";
	public final String METADATA_BUNDLE_ID_VALUE = "TI Bundle";
	
	public final String METADATA_BUNDLE_VERSION = "bundle_format_version";
	/**
	 * Unlike the string constants around it, the format version is an int; 1 is the current one.
	 */
	public final int METADATA_BUNDLE_CURRENT_VERSION = 1;
	
	public final String METADATA_BUNDLE_TARGET_DEVICE = "bundle_target_device";

	/**
	 * Values for the METADATA_BUNDLE_TARGET_DEVICE key.
	 */
	public final String TARGET_DEVICE_84CE = "84CE";
	public final String TARGET_DEVICE_83CE = "83CE";
	
	public final String METADATA_BUNDLE_TARGET_TYPE = "bundle_target_type";

	public final String TARGET_RESTORE_BUNDLE_TYPE = "RESTORE";
	public final String TARGET_CUSTOM_BUNDLE_TYPE = "CUSTOM";

	public final String METADATA_BUNDLE_COMMENTS = "bundle_comments";
	
	TIStatus getStatus();
	
	List<File> getBundleContentsList();
	
	String getName();
	
	TIBundleMetaData getMetadataBundle();

}
