/*
 * Stand-in for the maker's licence and sign-in service (the OAuth sign-in and the licence server behind it,
 * with its refresh sessions). It is not the maker's service and is not rebuilt: it answers every request
 * with a refusal, so no licence is ever granted. Sign-in refusals close the application, refresh refusals
 * shut it down.
 */
package com.ti.et.smartview.license.service;

import com.ti.et.smartview.license.config.LicenseConfig;
import com.ti.et.smartview.license.errors.EntitlementErrorCode;
import com.ti.et.smartview.license.errors.LicenseErrorAction;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.utils.log.Logger2;

public final class LicenseService {

    private static final String TAG = LicenseService.class.getSimpleName();

    // the service's code for "no licence for this product"
    private static final int NO_LICENSE = 403;

    /**
     * Signs the user in and asks for the licence of the configured product on this computer.
     *
     * @return the granted licence (never: the request is refused)
     */
    public EntitlementInformation signIn(LicenseConfig config) throws TILicenseError {
        Logger2.debug(TAG, "Sign-in for " + config.getProduct() + " on " + config.getHardwareID() + " (account folder "
                + config.getAcctPath() + ") refused");
        throw refusal(LicenseErrorAction.CLOSE_ACTION);
    }

    /**
     * Refreshes the licence session.
     */
    public void refresh(EntitlementInformation session) throws TILicenseError {
        throw refusal(LicenseErrorAction.REFRESH_SHUTDOWN);
    }

    /**
     * Releases the licence so that it can be used on another computer.
     */
    public void release(EntitlementInformation session) throws TILicenseError {
        throw refusal(LicenseErrorAction.CLOSE_ACTION);
    }

    /**
     * Ends the licence session.
     */
    public void closeSession(EntitlementInformation session) throws TILicenseError {
        throw refusal(LicenseErrorAction.CLOSE_ACTION);
    }

    private static TILicenseError refusal(LicenseErrorAction action) {
        return new TILicenseError(new EntitlementErrorCode(NO_LICENSE), action);
    }
}
