/*
 * Schedules the splash screen to close on the JavaFX thread once the observed boolean becomes
 * true; false or null values are ignored.
 */
package com.ti.et.smartview;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class StartedListener implements ChangeListener<Boolean> {
	StartedListener() {
	}

	@Override
	public final void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (Boolean.TRUE.equals(newValue)) {
			TISmartviewApp.logInfo("We are ready.");
			Platform.runLater(new SplashScreenCloseRunnable());
		}
	}
}
