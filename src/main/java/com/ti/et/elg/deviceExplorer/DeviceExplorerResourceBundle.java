/*
 * Loads the deviceExplorer strings bundle for the default locale once, at class initialization,
 * and wraps it in a TIResourceBundle.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

/**
 * Resource bundle with the Device Explorer strings.
 */
public class DeviceExplorerResourceBundle {

  public static final TIResourceBundle BUNDLE;

  static {
		BUNDLE = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.elg.deviceExplorer.strings"));
	}
}
