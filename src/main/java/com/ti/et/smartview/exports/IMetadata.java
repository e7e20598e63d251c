/*
 * Declares access to state-file metadata held as a map keyed by the Info enum, along with enums
 * that name compatibility results and state file sources.
 */
package com.ti.et.smartview.exports;

import java.util.Map;

public interface IMetadata {

	public enum Info {
		OS_VERSION("osversion"),
		STATE_FILE_VERSION("statefileversion"),
		STATE_FILE_TYPE("statefiletype"),
		COMPATIBILITY("compatibility"),
		PRODUCT_FLAVOR("productflavor"),
		CHECKSUM("checksum")
		;

		private String key;
		/**
		 * Each constant stores its lowercase string key, which getKey returns unchanged; for
		 * example, CHECKSUM gives "checksum".
		 */
		private Info(String k){ key = k; }
		public final String getKey(){ return key; }
	}
	
	public enum CompatibilityResult{
		COMPATIBILITY_OLDER,
		COMPATIBILITY_NEWER,
		NOT_COMPATIBLE,
		FIELD_VALIDATION_ERROR,
		NO_ERROR;
	}
	
	public enum StateFileSource{
		SV_CURRENT, SV_USER, SV_OS, EC_USER, EC_OS;
	}
	
	public Map<Info, String> getCurrentMetadata();
	public String getCurrentMetadataAsString();
	public void storeMetadata(Map<Info, String> map);
	/**
	 * Because setField returns an IMetadata, calls to it can be written in a chain.
	 */
	public IMetadata setField(Info info, String value);
	public String getField(Info key);
}
