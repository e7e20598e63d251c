/*
 * Decides whether a main-window close request goes ahead, vetoing it by consuming the event. On
 * Mac, fullscreen or emulatorVisible being false blocks the close before the app's close handling
 * runs; otherwise handleCloseRequest runs and canCloseProperty, read afterwards, decides.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.environment.AppEnvironment;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class CloseRequestHandler implements EventHandler<WindowEvent> {
	private TISmartviewApp app;

	CloseRequestHandler(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void handle(WindowEvent windowEvent) {
		if (AppEnvironment.isMac() && CommonConstants.getMainStage().isFullScreen()) {
			TISmartviewApp.logInfo("Cannot close the app while in Fullscreen mode.");
			windowEvent.consume();
			return;
		}
		else if (AppEnvironment.isMac() && !this.app.emulatorVisible) {
			TISmartviewApp.logInfo("Cannot close the app with an active dialog opened.");
			windowEvent.consume();
			return;
		}
		this.app.handleCloseRequest();
		if (!this.app.canCloseProperty.get()) {
			TISmartviewApp.logInfo("Cannot close right now.");
			windowEvent.consume();
		}
	}
}
