/*
 * Reacts to emulated device connect and disconnect events. A connected device is flagged as
 * emulated, added to the app's pendingDevices and then handed to the device explorer. A disconnect
 * removes it from both.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.handheldInformationDialog.HandheldInformationDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;

import javafx.application.Platform;

final class EmulatedDeviceConnectionListener implements TIDeviceConnectionListener {
	private TISmartviewApp app;

	EmulatedDeviceConnectionListener(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void deviceConnected(TIDevice device) {
		TISmartviewApp.logInfo("Adding emulated device");
		device.emulatedProperty().set(true);
		HandheldInformationDialog.setUseLongOSVersion(false, " ");
		this.app.pendingDevices.add(device);
		// Explorer updates run later on the JavaFX application thread, after pendingDevices has
		// already changed.
		Platform.runLater(new ExplorerAddDeviceRunnable(device));
	}

	@Override
	public final void deviceDisconnected(TIDevice device) {
		TISmartviewApp.logInfo("Removing emulated device");
		this.app.pendingDevices.remove(device);
		Platform.runLater(new ExplorerRemoveDeviceRunnable(device));
	}
}
