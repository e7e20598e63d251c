/*
 * Handles a window event by centering the given dialog on the main stage and shutting down the
 * GoIO session and data collection. It then starts a thread that closes the dialog shortly
 * afterwards.
 */
package com.ti.et.smartview;

import com.ti.et.elg.smartview.dataCollection.DataCollectionManager;
import com.ti.et.smartview.dialogs.GenericMessageDialog;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class GoIOShutdownHandler implements EventHandler<WindowEvent> {
	final GenericMessageDialog dialog;

	GoIOShutdownHandler(GenericMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handle(WindowEvent windowEvent) {

		TISmartviewApp.logInfo("Shutting down GoIO");
		this.dialog.setCenteredToMainStage();
		PluginManager.getInstance().shutdownGoIOSession();
		DataCollectionManager.getInstance().shutdown();

		Thread thread = new GoIODialogCloseThread(this);
		// Daemon, so the delayed close does not keep the JVM alive.
		thread.setDaemon(true);
		thread.setName("shutdownGOIO thread");
		thread.start();
	}
}
