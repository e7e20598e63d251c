package com.ti.et.elg.connectServer.exports;

/**
 * This is a container class for constants that should be known related to the connect JAR file 
 * that are platform and operating system independent and have no other home.
 */
public class Constants {

	/**
	 * The product version String
	 */
	public static String PRODUCT_VERSION_STRING = "6.0.4." + getBuildNumber();
	
	/**
	* Function retrieves the builds number if it is defined
	* otherwise assumes that this is a development version
	* 
	* @return the build number
	*/
	private static String getBuildNumber(){
		
		String buildNumber = null;
		
		buildNumber = System.getProperty("ELG_TIC_BUILD_NUM");
		
		// A missing property, or one longer than five characters, becomes "DEV", so the version
		// always ends in at most five characters or "DEV".
		if((buildNumber == null)||(buildNumber.length() > 5)){
			buildNumber = "DEV";
		}
           
		return buildNumber;
	}

        /**
        Replaces the product version string with the given major version
        followed by the build number.
        @param productMajorVersion the new Major product version
        */

        public static void updateProductMajorVersion (String productMajorVersion)
        {
		    // The build number is read from the system property again here, so a property set
		    // after class loading shows up in the new string.
		    PRODUCT_VERSION_STRING = 
                       productMajorVersion +
			  "." +getBuildNumber();
        }
	
}
