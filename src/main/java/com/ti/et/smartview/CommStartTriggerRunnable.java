/*
 * Wraps the plugin manager's explorer-visit comm-start trigger as a Runnable for deferred
 * execution.
 */
package com.ti.et.smartview;

final class CommStartTriggerRunnable implements Runnable {
	CommStartTriggerRunnable() {
	}

	@Override
	public final void run() {
		PluginManager.getInstance().triggerCommStartWhenExplorerVisited();
	}
}
