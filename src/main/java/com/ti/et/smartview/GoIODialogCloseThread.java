/*
 * Waits about two seconds off the JavaFX thread, then closes the owning handler's dialog window on
 * the JavaFX thread; an interrupt only shortens the wait.
 */
package com.ti.et.smartview;

import javafx.application.Platform;

final class GoIODialogCloseThread extends Thread {
	final GoIOShutdownHandler owner;

	GoIODialogCloseThread(GoIOShutdownHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			sleep(2000L);
		}
		catch (InterruptedException interruptedexception) {
		}

		Platform.runLater(new Runnable() {
			@Override
			public final void run() {
				GoIODialogCloseThread.this.owner.dialog.getWindow().close();
			}
		});
	}
}
