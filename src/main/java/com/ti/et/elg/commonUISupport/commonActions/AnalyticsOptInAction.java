/*
 * Provides one shared action that opens the analytics opt-in dialog and waits for it to close.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.analyticsOptInDialog.AnalyticsOptInDialog;
import com.ti.et.elg.commonUISupport.action.TIAction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AnalyticsOptInAction  extends TIAction {	
	private static final AnalyticsOptInAction instance = new AnalyticsOptInAction();

	public static AnalyticsOptInAction getInstance() {
		return instance;
	}
	
	private AnalyticsOptInAction() {
		setName(this.getClass().getSimpleName());
		
		setEventHandler(new EventHandler<ActionEvent>() {				
			@Override
			public void handle(ActionEvent event) {
				// A new dialog is built on every click, so no dialog state carries over between
				// openings; showAndWait blocks this handler until it closes.
				AnalyticsOptInDialog dialog = new AnalyticsOptInDialog();
				dialog.showAndWait();
			}
		});		
	}

}
