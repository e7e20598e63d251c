package com.ti.et.smartview;

import java.io.File;

/**
 * Passes each session save to saveStateAndReopen.
 */
final class SaveStateAndReopenListener implements SVEmulatorState.SaveSessionStateListener {
	private TISmartviewApp app;

	SaveStateAndReopenListener(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void notifySaveSession(SVEmulatorState stateFile, File saveFile) {
		this.app.saveStateAndReopen(stateFile, saveFile);
	}
}
