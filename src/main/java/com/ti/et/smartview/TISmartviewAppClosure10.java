package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.handheldInformationDialog.HandheldInformationDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;

import javafx.application.Platform;

final class TISmartviewAppClosure10 implements TIDeviceConnectionListener {
	private TISmartviewApp app;

	TISmartviewAppClosure10(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void deviceConnected(TIDevice device) {
		TISmartviewApp.logInfo("Adding emulated device");
		device.emulatedProperty().set(true);
		HandheldInformationDialog.setUseLongOSVersion(false, " ");
		this.app.pendingDevices.add(device);
		Platform.runLater(new TISmartviewAppClosure10x1(device));
	}

	@Override
	public final void deviceDisconnected(TIDevice device) {
		TISmartviewApp.logInfo("Removing emulated device");
		this.app.pendingDevices.remove(device);
		Platform.runLater(new TISmartviewAppClosure10x2(device));
	}
}
