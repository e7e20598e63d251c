package com.ti.et.smartview.license;

/**
 * A LicenseCloseCallback is a generic callback used by the LicenseManager to communicate with the application when closing.
 * 
 * @param <T> - T type handled by the callback
 */
@FunctionalInterface
public interface LicenseCloseCallback<T> {

  /**
   * Run the callback and return its result.
   *
   * @return the computed result
   */
  T call();
}
