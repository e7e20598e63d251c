package com.ti.et.smartview.license.config;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

/**
 * Resource bundle with the strings of the licence dialogs.
 */
public class TILicenseResourceBundle {

    public static final TIResourceBundle BUNDLE =
            new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.smartview.license.config.strings"));
}
