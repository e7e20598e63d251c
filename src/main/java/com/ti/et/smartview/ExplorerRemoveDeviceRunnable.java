package com.ti.et.smartview;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

/**
 * Removes a device from the explorer; posted with runLater so it runs on the FX thread.
 */
final class ExplorerRemoveDeviceRunnable implements Runnable {
	private TIDevice device;

	ExplorerRemoveDeviceRunnable(TIDevice device) {
		this.device = device;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Remove 'device'");
		DeviceExplorerFactory.getDeviceExplorer().removeTIDevice(this.device);
	}
}
