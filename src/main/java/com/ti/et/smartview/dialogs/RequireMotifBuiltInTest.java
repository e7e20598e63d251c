package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.utils.log.Logger2;

import javax.swing.UIManager;

/**
 * A test of Smart View - checks that the Java runtime it runs on provides the
 * Motif look and feel, logs the result and reports it in a notification.
 *
 */
class RequireMotifBuiltInTest {

	static final String tag = RequireMotifBuiltInTest.class.getSimpleName();
	static final String MOTIF_CLASS_NAME = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	private RequireMotifBuiltInTest() {}

	/**
	 * Looks for the Motif look and feel among the installed look and feels
	 * and shows whether the test passed.
	 */
	public static void start() {
		boolean found = false;
		// Matches only the exact class name of an installed look and feel.
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if (MOTIF_CLASS_NAME.equals(info.getClassName())) {
				found = true;
			}
		}
		Logger2.log(tag, "RequireMotifBuiltInTest passed? " + found);
		// The notification is shown whether the test passed or failed.
		PromptDialog.showUserNotification(tag, "RequireMotifBuiltInTest " + (found ? "passed" : "failed") + ": " + MOTIF_CLASS_NAME
				+ (found ? " is installed." : " is not installed."));
	}
}
