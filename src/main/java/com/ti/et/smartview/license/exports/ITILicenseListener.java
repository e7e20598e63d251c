package com.ti.et.smartview.license.exports;

import com.ti.et.smartview.license.errors.TILicenseError;

/**
 * Receives the outcome of the licence check from the licence mediator.
 */
public interface ITILicenseListener {

    /**
     * @param allowAccess true when the licence was granted, false when the user gave up signing in
     */
    void validateLicenseResult(boolean allowAccess);

    /**
     * @param restrictedAccess the error that refused the licence
     */
    void validateLicenseResult(TILicenseError restrictedAccess);
}
