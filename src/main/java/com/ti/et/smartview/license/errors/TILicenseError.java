package com.ti.et.smartview.license.errors;

import com.ti.et.smartview.license.config.TILicenseResourceBundle;

/**
 * A licence error: what went wrong, its code, where to read more and what the application does about it.
 * The licence service throws it when it refuses a request.
 */
public class TILicenseError extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorCodeText;
    private final LicenseErrorAction errorAction;

    public TILicenseError(LicenseErrorCode code, LicenseErrorAction action) {
        this(code.getDescription(), "L" + code.getCode(), action);
    }

    public TILicenseError(EntitlementErrorCode code, LicenseErrorAction action) {
        this(code.getDescription(), "E" + code.getCode(), action);
    }

    private TILicenseError(String description, String code, LicenseErrorAction action) {
        super(description);
        this.errorCodeText = TILicenseResourceBundle.BUNDLE.getString("err.dialog.code.label") + " " + code;
        this.errorAction = action;
    }

    public LicenseErrorAction getErrorAction() {
        return errorAction;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getErrorCodeText() {
        return errorCodeText;
    }

    public String getErrorWebLink() {
        return TILicenseResourceBundle.BUNDLE.getString("err.dialog.moreInfo.url");
    }

    @Override
    public String toString() {
        return getErrorCodeText() + " (" + errorAction + "): " + getErrorDescription();
    }
}
