package com.ti.et.smartview;

/**
 * Reopens the emulator with every loaded state, always with the flag set to true.
 */
final class ReopenEmulatorListener implements SVEmulatorState.LoadEmulatorStateListener {
	private TISmartviewApp app;

	ReopenEmulatorListener(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void notifyLoadEmulatorState(SVEmulatorState stateFile) {
		this.app.reopenEmulator(stateFile, true);
	}
}
