/*
 * Picks the license feature from the product name, then stores it, the hardware ID and the account
 * path in the shared LicenseConfig.
 */
package com.ti.et.smartview.license;

import com.ti.et.smartview.license.config.LicenseConfig;
import com.ti.et.smartview.license.config.LicenseFeatureName;
import com.ti.et.utils.environment.AppEnvironment;

public final class ProductLicenseSetup {

    public static void setupProduct(String productName) {
        String temp = productName;
        LicenseFeatureName licenseFeatureName = LicenseFeatureName.SV_CE_84;
        // Checks run in order and the first match wins, so a name containing both "83" and "CE-T"
        // yields SV_CE_83. A name with none of the markers keeps SV_CE_84, and a null name throws
        // NullPointerException.
        if (temp.contains("83")) {
            licenseFeatureName = LicenseFeatureName.SV_CE_83;
        } else if (temp.contains("MathPrint")) {
            licenseFeatureName = LicenseFeatureName.SV_CE_MP;
        } else if (temp.contains("CE-T")) {
            licenseFeatureName = LicenseFeatureName.SV_CE_T;
        }
        LicenseConfig.getInstance().setProduct(licenseFeatureName);
        LicenseConfig.getInstance().setHardwareID();
        LicenseConfig.getInstance().setAcctPath(AppEnvironment.getAccountPath());
    }
}
