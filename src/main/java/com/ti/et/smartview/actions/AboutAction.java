/*
 * Provides one shared action that, once configure has run, opens an about dialog and logs a
 * message each time the action fires.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.dialogs.AboutDialog;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Show the about dialog.
 */
public final class AboutAction extends TIAction {

	/**
	 * Created eagerly; the private constructor leaves it with no name or handler until configure
	 * is called.
	 */
	private static final AboutAction instance = new AboutAction();
	
	private AboutAction() {
		
	}

	public static AboutAction getInstance() {
		return instance;
	}
	
    /** Configures the {@link AboutAction} for use */
	public void configure() {
		setDisabled(false);
		setName(AboutAction.class.getSimpleName());
		
		// Create the event handler
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent t) {
				Logger2.info("ShowAboutDialogAction", "Executing show about dialog action");

				AboutDialog dlg = new AboutDialog();
				dlg.showAndWait();
			}
		});
	}
	
}
