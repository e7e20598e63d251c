package com.ti.et.smartview;

final class TISmartviewAppClosure9 implements SVEmulatorState.LoadEmulatorStateListener {
	private TISmartviewApp app;

	TISmartviewAppClosure9(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void notifyLoadEmulatorState(SVEmulatorState stateFile) {
		this.app.reopenEmulator(stateFile, true);
	}
}
