package com.ti.et.smartview;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

final class TISmartviewAppClosure10x1 implements Runnable {
	private TIDevice device;

	TISmartviewAppClosure10x1(TIDevice device) {
		this.device = device;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Add 'device'");
		DeviceExplorerFactory.getDeviceExplorer().addTIDevice(this.device);
	}
}
