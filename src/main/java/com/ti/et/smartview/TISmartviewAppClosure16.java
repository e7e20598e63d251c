package com.ti.et.smartview;

final class TISmartviewAppClosure16 implements Runnable {
	private TISmartviewApp app;

	TISmartviewAppClosure16(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Exit requested from the menu.");
		this.app.handleCloseRequest();
	}
}
