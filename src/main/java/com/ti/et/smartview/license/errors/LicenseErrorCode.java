package com.ti.et.smartview.license.errors;

import com.ti.et.smartview.license.config.TILicenseResourceBundle;

/**
 * Licence errors found by the application itself, before the licence service answers.
 */
public enum LicenseErrorCode {

    /** The proxy server asks for a user name and password that were not given or not accepted. */
    PROXY_AUTHENTICATION_FAILED(101, "err.license.proxyAuthentication");

    private final int code;
    private final String descriptionKey;

    LicenseErrorCode(int code, String descriptionKey) {
        this.code = code;
        this.descriptionKey = descriptionKey;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return TILicenseResourceBundle.BUNDLE.getString(descriptionKey);
    }
}
