package com.ti.et.smartview;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

/**
 * Resources used by this application
 */
public final class Resources {

    /**
     * Resource bundle that contains the application resource strings.
     */
    public static final TIResourceBundle STRINGS = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.smartview.strings"));

    /**
     * Resource bundle that contains the fonts.
     */
    public static final TIResourceBundle FONTS = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.smartview.fonts"));
}
