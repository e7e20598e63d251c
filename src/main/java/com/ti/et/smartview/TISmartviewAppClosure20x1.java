package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;

final class TISmartviewAppClosure20x1 implements Runnable {
	TISmartviewAppClosure20x1() {
	}

	@Override
	public final void run() {
		if (CommonConstants.getSplashStage() != null && CommonConstants.getSplashStage().isShowing()) {
			TISmartviewApp.logInfo("Closing Splash screen...");
			CommonConstants.getSplashStage().close();
		}
	}
}
