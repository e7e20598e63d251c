/*
 * Opens the language dialog and, when it reports a change, reuses the shared exit action's handler
 * to close the application.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.changeAppLanguageDialog.ChangeAppLanguageDialog;
import com.ti.et.elg.commonUISupport.action.TIAction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ChangeAppLanguageAction extends TIAction {	
	private static final ChangeAppLanguageAction instance = new ChangeAppLanguageAction();

	public static ChangeAppLanguageAction getInstance() {
		return instance;
	}
	
	private ChangeAppLanguageAction() {
		setName(this.getClass().getSimpleName());
		
		setEventHandler(new EventHandler<ActionEvent>() {				
			@Override
			public void handle(ActionEvent event) {
				ChangeAppLanguageDialog dialog = new ChangeAppLanguageDialog();
				// Here showAndWait returns a boolean, and on false nothing else happens; the exit
				// only takes effect if a closing routine was set on ExitAction, because its
				// handler skips a null routine.
				if(dialog.showAndWait()) {
					//Exit the app after a language change.
					ExitAction.getInstance().getEventHandler().handle(new ActionEvent());
				}
			}
		});		
	}

}
