/*
 * Menu action that saves the selected screen capture items to disk through the items controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 *This class represents "Save" action.
 */
public class SaveScreenAction extends TIAction 
{	
	
	private final String actionName = "SaveScreenAction";
	
	/**
	 * Enablement is bound by ActionStateManager to item selection, like copy and delete.
	 */
	private static final SaveScreenAction instance = new SaveScreenAction();

	/**Singleton*/
	private SaveScreenAction() {
		// disabled at startup
		setDisabled(true);
		// The action name
		setName(SaveScreenAction.class.getSimpleName());
	
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// Logged before saving and at debug level, so the entry appears even if the save
				// call fails.
				Logger2.debug("SaveScreenAction", "Executing Save Action");
				ScreenCaptureController.getItemsController().saveSelectedItemsToDisk();
			}
		});
	}

	public static SaveScreenAction getInstance() {
		return instance;
	}
}
