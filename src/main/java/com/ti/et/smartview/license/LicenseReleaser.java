/*
 * Lets a caller cancel a license refresh through one method.
 */
package com.ti.et.smartview.license;

public interface LicenseReleaser {

    void cancelRefresh();
}
