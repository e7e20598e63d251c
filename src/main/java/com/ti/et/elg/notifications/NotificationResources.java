/*
 * Loads the notifications string bundle once, at class initialization, and shares it statically.
 */
package com.ti.et.elg.notifications;

import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

public final class NotificationResources {
	public static final TIResourceBundle bundle = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.elg.notifications.strings"));
}
