/*
 * Adds one captured device to the device explorer when run; EmulatedDeviceConnectionListener posts
 * it through Platform.runLater on connect.
 */
package com.ti.et.smartview;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

final class ExplorerAddDeviceRunnable implements Runnable {
	private TIDevice device;

	ExplorerAddDeviceRunnable(TIDevice device) {
		this.device = device;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Add 'device'");
		DeviceExplorerFactory.getDeviceExplorer().addTIDevice(this.device);
	}
}
