package com.ti.et.smartview.license.model;

/**
 * Holds the licence of the signed-in account while the application runs.
 */
public final class LicenseStoreData {

    private static final LicenseStoreData INSTANCE = new LicenseStoreData();

    private volatile EntitlementInformation entitlementInformation;

    private LicenseStoreData() {
    }

    public static LicenseStoreData getInstance() {
        return INSTANCE;
    }

    public EntitlementInformation getEntitlementInformation() {
        return entitlementInformation;
    }

    public void setEntitlementInformation(EntitlementInformation entitlementInformation) {
        this.entitlementInformation = entitlementInformation;
    }
}
