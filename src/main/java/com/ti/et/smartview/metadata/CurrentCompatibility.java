package com.ti.et.smartview.metadata;

/**
 * This class manages the current ICompatibility object
 */
public final class CurrentCompatibility {
	
	private CurrentCompatibility() {}
	
	/** The current compatibility */
	private static ICompatibility current = SVCompatibility.SV_84CE;
	
	/**
	 * Set current compatibility value
	 * @param compatibility ICompatibility object to be set
	 */
	public static void set(ICompatibility compatibility) {
		// Pass a non-null value. checkCompatibility calls methods on whatever is stored here.
		current = compatibility;		
	}
	
	/**
	 * Get current ICompatibility object
	 */
	public static ICompatibility get() {
		return current;
	}

}
