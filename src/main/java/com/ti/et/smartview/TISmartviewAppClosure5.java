package com.ti.et.smartview;

import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

final class TISmartviewAppClosure5 implements Runnable {
	private TISmartviewApp app;

	TISmartviewAppClosure5(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Shutting down the device communication");
		ConnectServerFactory.getDeviceComm().shutDown();
	}
}
