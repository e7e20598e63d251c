/*
 * Picks the running product once, when the class loads, by testing the APP_NAME property for a few
 * substrings, and keeps the result in shared static fields. The static block sets the product key,
 * the version string, the help-file prefix and the emulator compatibility in a single pass. Later
 * calls read that state: getHelpFileName joins the prefix to a language suffix taken from the
 * default locale, and AboutDialog formats the version. getLoadedEmuOsPath maps a key it is given
 * to a file under the data directory. ProductType maps calculator model names to their per-model
 * file codes and names.
 */
package com.ti.et.smartview.config;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.metadata.CurrentCompatibility;
import com.ti.et.smartview.metadata.SVCompatibility;
import com.ti.et.utils.environment.AppEnvironment;

import java.util.Arrays;
import java.util.Locale;

/**
 * Holds the product configuration details for SmartView.
 * The product is chosen from the APP_NAME system property.
 */
public final class ProductConstants extends CommonConstants {
    /**
     * Always the branch's fixed prefix plus the build number, for example "6.0.4.DEV" when no
     * build property is set.
     */
    public static String version;
    /**
     * The default contains none of the tested substrings, so an unset property falls through to
     * the final "84" branch.
     */
    public static final String appName = System.getProperty("APP_NAME", "TI-SmartView DEV");
    /**
     * Always one of "83", "CE-T", "MathPrint" or "84" after class load; the other methods and the
     * dialogs compare it with equals.
     */
    public static String productKey;
    /**
     * Read only by getHelpFileName, which appends a language suffix and ".pdf".
     */
    private static String helpPrefix;
    
    static {
        // The branch order decides ties. "83" is tested first, so a name holding both "83" and
        // "84" picks 83. The next two branches reject names containing "84", so a name with both
        // "84" and "CE-T" ends in the last branch.
        if (appName.contains("83")) {
        	productKey = "83";
            version = "6.0.4." + getBuildNumber();
            helpPrefix = "TI-SmartView_83CE_Help_";
            CurrentCompatibility.set(SVCompatibility.SV_83CE);
        } else if (!appName.contains("84") && appName.contains("CE-T")) {
            productKey = "CE-T";
            version = "6.0.4." + getBuildNumber();
            helpPrefix = "TI-SmartView_CET_Help_";
            CurrentCompatibility.set(SVCompatibility.SV_84CET);
        } else if (!appName.contains("84") && appName.contains("MathPrint")) {
            productKey = "MathPrint";
            version = "2.1.4." + getBuildNumber();
            helpPrefix = "TI-SmartView_MP_Help_";
            // Enable the SmartView for scientifics configuration
            System.setProperty("SV_FOR_SCIENTIFICS","true");
            CurrentCompatibility.set(SVCompatibility.SV_MP);
        } else {
            // Names containing "84" and any unrecognized name use the 84 product
        	productKey = "84";
        	version = "6.0.4." + getBuildNumber();
            helpPrefix = "TI-SmartView_84CE_Help_";
            CurrentCompatibility.set(SVCompatibility.SV_84CE);
        }
    }

    /**
     * Builds a SMART variant of the given locale; the built locale is not kept.
     * @param locale the locale whose language and country are used
     */
    public static void toSmartLocale(Locale locale) {
    	Locale.Builder localeBuilder;
    	localeBuilder = new Locale.Builder();
    	localeBuilder.setLanguage(locale.getLanguage()).
    				setRegion(locale.getCountry()).
    				setVariant("SMART").
    				build();
    }
    
    /**
     * Gets the build number from ELG_SV_BUILD_NUM, or "DEV" if it is missing or too long.
     */
    private static String getBuildNumber() {
        // Values longer than five characters are replaced, so "12345" is kept but "123456" becomes
        // "DEV".
        String build = System.getProperty("ELG_SV_BUILD_NUM");
        if (build == null || build.length() > 5) {
            build = "DEV";
        }
        return build;
    }

    public static String getOsVersion() {
    	// Falls back to "OS_DEV" when the property is unset.
    	String ver = System.getProperty("OS_VERSION");
    	return ((ver == null) ? "OS_DEV" : ver);
    }
    
    /**
     *
     * @return The file name of the help file
     */
    public static String getHelpFileName() {

        String helpFileName;
        // The 83 product only distinguishes French from English. For example, a French default
        // locale gives the prefix plus "FR.pdf".
        if (productKey.equals("83")) {
            helpFileName = helpPrefix + getHelpLanguage();
        } else if (productKey.equals("MathPrint")) {
            // Checks the default language in the order da, fi, it, no, then English with country
            // GB; any other locale uses getLocaleSuffix. For example, en_GB yields the prefix plus
            // "EN_GB", while en_US falls through to getLocaleSuffix.
            helpFileName = helpPrefix + ((Locale.getDefault().getLanguage().equals((Locale.of("da")).getLanguage())) ? "DA" :
										 ((Locale.getDefault().getLanguage().equals((Locale.of("fi")).getLanguage())) ? "FI" :
										 ((Locale.getDefault().getLanguage().equals((Locale.of("it")).getLanguage())) ? "IT" :
										 ((Locale.getDefault().getLanguage().equals((Locale.of("no")).getLanguage())) ? "NO" :
										 ((Locale.getDefault().getLanguage().equals((Locale.of("en")).getLanguage())) &&
										  (Locale.getDefault().getCountry().equals((Locale.of("en", "GB")).getCountry())) ? "EN_GB" :
										   getLocaleSuffix())))));
        } else {
            helpFileName = helpPrefix + getLocaleSuffix();
        }
        // Every branch gets the same ".pdf" extension.
        return helpFileName + ".pdf";

    }
    
    /**
     * @return the eGuide URL
     */
    public static String getEGuideUrl() {
        return "https://education.ti.com/eguide";
    }
    
    /**
     *
     * @return "FR" when the default locale is French, otherwise "EN".
     */
    public static String getHelpLanguage() {
        Locale loc = Locale.getDefault();
        String locStr;
        // Only the language is compared, so French for any country gives "FR".
        if(loc.getLanguage().equals((Locale.of("fr")).getLanguage())) {
            locStr = "FR";
        } else {
            locStr = "EN";
        }
        return locStr;
    }
    
    /**
     * Uses the key passed in rather than the static productKey. It accepts "82PY", which the
     * static block never sets, and throws IllegalStateException for "MathPrint" or any other key.
     * For example, "CE-T" yields the data directory path followed by "loadedEmuOS.o84t".
     */
    public static String getLoadedEmuOsPath(String productKey) {
        String suffix;
        switch (productKey) {
            case "83":
                suffix = "o83";
                break;
            case "84":
                suffix = "o84";
                break;
            case "CE-T":
                suffix = "o84t";
                break;
            case "82PY":
                suffix = "o8y";
                break;
            default: 
                throw new IllegalStateException("Invalid Product: " + productKey);
        }
        return AppEnvironment.getDataDirectoryPath() + "loadedEmuOS." + suffix;
    }
    
    /**
     * Calculator product types and their related names, looked up by model name.
     */
    public enum ProductType {
        /**
         * Arguments in order: model name, product code, state file, save file, OS file, display
         * name, alternate name; a null means the model has no such value. The OS suffixes match
         * those used in getLoadedEmuOsPath.
         */
        TI84PCE    ("TI84PCE",     "84",    "h84statej",    "s84",   "o84",   "TI84PCE",     "TI84PCE"),
        TI84P      ("TI84",        "84",    "h84statej",    null,    null,    "TI84",        null      ),
        TI83PCE    ("TI83PCE",     "83",    "h84statej",    "s83",   "o83",   "TI83PCE",     "TI83PCE"),
        TI82PY     ("TI82PY",      "82PY",  "h84statej",    "s8y",   "o8y",   "TI82ADVPY",   "TI82AdvPY"),
        TI30XPLUS  ("TI30XPLUS",   "TI30XPlusMP", "s3l",    "s3l",   null,    "TI30XPlusMP",   "TI30XPlusMP"),
        TI30XPRO   ("TI30XPRO",    "TI30XProMP",  "s3r",    "s3r",   null,    "TI30XProMP",  "TI30XProMP"),
        TI30XPRIO  ("TI30XPRIO",   "TI30XPrioMP", "s3i",    "s3i",   null,    "TI30XPrioMP", "TI30XPrioMP"),
        TI30XB     ("TI30XBMV",    "TI30XBMV",   "s30xb",   "s30xb", null,    "TI30XBMV",   "TI30XBMV"),
        TI30MV     ("TI30MV",      "TI30XSMV",  "s30xs",   "s30xs", null,    "TI30XSMV",  "TI30XSMV"),
        TI34MV     ("TI34MV",      "TI34MV",    "s34",     "s34",   null,    "TI34MV",     "TI34MV"),
        TI84PCET   ("TI84PCET",    "CE-T",      "h84statej","s84t",  "o84t",  "TI84PCET" , "TI84PCET"),
        /**
         * Returned by fromModelName when nothing matches, so every getter then returns null.
         */
        UNKNOWN    ("",            null,        null,       null     ,null,     null,      null);
        
        /**
         * Has no getter; only fromModelName reads it.
         */
        private String modelName;
        private String productCode;
        private String stateFile;
        private String saveFile;
        private String osFile;
        private String displayName;
        private String altName;

        ProductType(String modelName, String productCode, String stateFile, String saveFile, String osFile, String displayName, String altName) {
            this.modelName = modelName;
            this.productCode = productCode;
            this.stateFile = stateFile;
            this.saveFile = saveFile;
            this.osFile = osFile;
            this.displayName = displayName;
            this.altName = altName;
        }
        
        public String getProductCode() {
            return this.productCode;
        }
        
        public String getStateFile() {
        	return this.stateFile;
        }
        
        public String getSaveFile() {
        	return this.saveFile;
        }

        public String getOsFile() {
        	return this.osFile;
        }
        
        public String getDisplayName() {
        	return this.displayName;
        }
        
        public String getAltName() {
        	return this.altName;
        }
        
        /**
         * Scans the constants in declaration order with exact, case-sensitive equals. A null
         * argument matches nothing and so returns UNKNOWN.
         */
        public static ProductType fromModelName(String modelName) {
            return Arrays.asList(ProductType.values()).stream()
                    .filter(emuType -> emuType.modelName.equals(modelName))
                    .findFirst()
                    .orElse(ProductType.UNKNOWN);
        }
    }
}
