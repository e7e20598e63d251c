package com.ti.et.elg.commonUISupport;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

/**
 * The bundle is loaded once at class initialization; a missing strings bundle throws
 * MissingResourceException.
 */
public class CommonUISupportResourceBundle {
	/** This is a resource bundle for UI Support in general. */
	public final static TIResourceBundle BUNDLE =
			new TIResourceBundle(
				ResourceBundle.getBundle("com.ti.et.elg.commonUISupport.strings")
		); 
}
