package com.ti.et.smartview;

import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

/**
 * Stops device communication through the connect server factory.
 */
final class DeviceCommShutdownRunnable implements Runnable {
	private TISmartviewApp app;

	DeviceCommShutdownRunnable(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Shutting down the device communication");
		ConnectServerFactory.getDeviceComm().shutDown();
	}
}
