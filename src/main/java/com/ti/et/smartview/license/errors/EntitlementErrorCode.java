package com.ti.et.smartview.license.errors;

import com.ti.et.smartview.license.config.TILicenseResourceBundle;

import java.util.Map;

/**
 * An error code answered by the licence service.
 */
public class EntitlementErrorCode {

    /** The codes the licence service answers with, each with the key of its description. */
    private static final Map<Integer, String> ENTITLEMENT_ERRORS = Map.of(
            403, "err.entitlement.noLicense");

    private final int code;

    public EntitlementErrorCode(Integer code) {
        this.code = code;
    }

    public static Map<Integer, String> getEntitlementErrorList() {
        return ENTITLEMENT_ERRORS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return TILicenseResourceBundle.BUNDLE.getString(ENTITLEMENT_ERRORS.get(code));
    }
}
