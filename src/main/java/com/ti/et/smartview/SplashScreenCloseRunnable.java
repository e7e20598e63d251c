/*
 * Closes the splash stage if one exists and is showing; otherwise it does nothing, so running it
 * more than once has no further effect.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;

final class SplashScreenCloseRunnable implements Runnable {
	SplashScreenCloseRunnable() {
	}

	@Override
	public final void run() {
		if (CommonConstants.getSplashStage() != null && CommonConstants.getSplashStage().isShowing()) {
			TISmartviewApp.logInfo("Closing Splash screen...");
			CommonConstants.getSplashStage().close();
		}
	}
}
