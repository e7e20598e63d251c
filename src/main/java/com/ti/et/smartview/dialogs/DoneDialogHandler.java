package com.ti.et.smartview.dialogs;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

/**
 * Handles the shown event of the "Done" dialog.
 * 
 * DoneDialogHandler.handle spawns a "DoneDialogCloseThread" thread that sleeps
 * for a given amount of time and then closes the Done dialog.
 * 
 */
final class DoneDialogHandler implements EventHandler<WindowEvent> {
	
	final GenericMessageDialog dialog;

	/**
	 * Constructor for DoneDialogHandler.
	 * @param dialog
	 */
	DoneDialogHandler(GenericMessageDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * Handles the shown event fired by the Done Dialog. In response to the
	 * event, this method fires up a new DoneDialogCloseThread to close the dialog
	 * after elapsed sleep time.
	 * @param event
	 */
	@Override
	public final void handle(WindowEvent event) {
        // A new timer thread per shown event lets handle return at once, so the FX thread never
        // waits out the sleep.
        Thread dialogCloseThread = new DoneDialogCloseThread(this);
        // Daemon, so a pending close never keeps the JVM running after the application exits.
        dialogCloseThread.setDaemon(true);
        dialogCloseThread.start();
	}
}
