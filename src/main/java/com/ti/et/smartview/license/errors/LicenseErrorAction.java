package com.ti.et.smartview.license.errors;

/**
 * What the application does after a licence error.
 */
public enum LicenseErrorAction {
    /** Only report the error. */
    NO_ACTION,
    /** Show the error and close the application. */
    CLOSE_ACTION,
    /** Show the error, sign out and close the application. */
    SIGNOUT_ACTION,
    /** The licence refresh failed: show the error, sign out and shut down once the application is ready. */
    REFRESH_SHUTDOWN,
    /** The licence release failed: the user may force the sign out. */
    FORCE_SIGNOUT_ACTION
}
