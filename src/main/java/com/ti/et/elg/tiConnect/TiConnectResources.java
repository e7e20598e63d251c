package com.ti.et.elg.tiConnect;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

public final class TiConnectResources {
	public static final TIResourceBundle resourceBundle = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.elg.tiConnect.strings"));
}
