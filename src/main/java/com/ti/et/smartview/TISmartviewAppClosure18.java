package com.ti.et.smartview;

import com.ti.et.elg.smartview.dataCollection.DataCollectionManager;
import com.ti.et.smartview.dialogs.GenericMessageDialog;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class TISmartviewAppClosure18 implements EventHandler<WindowEvent> {
	final GenericMessageDialog dialog;

	TISmartviewAppClosure18(GenericMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handle(WindowEvent windowEvent) {

		TISmartviewApp.logInfo("Shutting down GoIO");
		this.dialog.setCenteredToMainStage();
		PluginManager.getInstance().shutdownGoIOSession();
		DataCollectionManager.getInstance().shutdown();

		Thread thread = new TISmartviewAppClosure18x1(this);
		thread.setDaemon(true);
		thread.setName("shutdownGOIO thread");
		thread.start();
	}
}
