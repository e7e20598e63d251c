package com.ti.et.smartview;

import java.io.File;

final class TISmartviewAppClosure8 implements SVEmulatorState.SaveSessionStateListener {
	private TISmartviewApp app;

	TISmartviewAppClosure8(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void notifySaveSession(SVEmulatorState stateFile, File saveFile) {
		this.app.saveStateAndReopen(stateFile, saveFile);
	}
}
