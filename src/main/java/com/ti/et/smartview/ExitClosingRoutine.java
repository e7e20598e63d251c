package com.ti.et.smartview;

/**
 * Menu exit takes handleCloseRequest directly, without the Mac checks made on a window close.
 */
final class ExitClosingRoutine implements Runnable {
	private TISmartviewApp app;

	ExitClosingRoutine(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		TISmartviewApp.logInfo("Exit requested from the menu.");
		this.app.handleCloseRequest();
	}
}
