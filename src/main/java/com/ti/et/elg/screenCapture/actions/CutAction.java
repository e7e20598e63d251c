/*
 * Cut action whose enablement follows item selection; its handler only writes a log entry.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class CutAction extends TIAction {
	private static final CutAction instance = new CutAction();

	/**Singleton*/
	private CutAction() {
		// disabled at startup
		setDisabled(true);
		setName(CutAction.class.getSimpleName());
		// Disable state is bound by ActionStateManager to the item selection after construction.
		setEventHandler(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				Logger2.info("CutAction", "Executing CutAction");
			}
		});
	}

	public static CutAction getInstance() {
		return instance;
	}
}
