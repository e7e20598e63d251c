package com.ti.et.smartview;

import java.util.concurrent.RejectedExecutionException;

/**
 * Queues the commEnd call on the plugin manager.
 */
final class CommEndTriggerRunnable implements Runnable {
	CommEndTriggerRunnable() {
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Trigger commEnd");
		// Rejection during application exit is logged, not rethrown.
		try {
			PluginManager.getInstance().queueCommEndCall();
		} catch (RejectedExecutionException e) {
			// The main executor is already shut down when the application closes
			TISmartviewApp.logInfo("commEnd not queued: the main executor is shut down");
		}
	}
}
