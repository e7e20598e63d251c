package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.log.Logger2;

/**
 * Progress listener of the jobs Connect Server runs for itself: progress is not shown, errors are only logged.
 */
public class SilentProgressListener implements TIProgressListener {

	@Override
	public void setOverallCompletionCount(int totalSteps, int currentStep) {
		// silent: no progress is shown
	}

	@Override
	public void setPercentage(int percentage) {
		// silent: no progress is shown
	}

	@Override
	public void reportError(TIDevice device, String detail, TIStatus status) {
		Logger2.debug(SilentProgressListener.class.getSimpleName(), "Error on <" + device + "> " + detail + ": " + status);
	}
}
