/*
 * Provides one shared action that opens the about dialog and blocks its handler until the user
 * closes it.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.aboutTIConnectDialog.AboutTIConnectDialog;
import com.ti.et.elg.commonUISupport.action.TIAction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AboutAction extends TIAction {
	/**
	 * Created eagerly when the class loads, so every getInstance caller shares this same handler.
	 */
	private static final AboutAction instance = new AboutAction();
	private AboutAction() {
		setName(this.getClass().getSimpleName());
		
		setEventHandler(new EventHandler<ActionEvent>() {				
			@Override
			public void handle(ActionEvent event) {
				AboutTIConnectDialog dialog = new AboutTIConnectDialog();
				dialog.showAndWait();
			}
		});
	}
	
	public static AboutAction getInstance() {
		return instance;
	}
	
}
