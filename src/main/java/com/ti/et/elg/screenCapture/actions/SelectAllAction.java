/*
 * Menu action that selects all screen capture items through the items controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SelectAllAction extends TIAction
{
	private static final SelectAllAction instance = new SelectAllAction();

	/**Singleton*/
	private SelectAllAction() {
		// Starts disabled; only ActionStateManager.updateActionStates changes it, setting it from
		// the stored selectAllEnabled flag.
		setDisabled(true);
		setName(SelectAllAction.class.getSimpleName());
		// The action method.
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// Selecting items does not by itself update ActionStateManager here; its
				// setItemsSelected must be called for dependent actions to change.
				ScreenCaptureController.getItemsController().selectAllItems();
				Logger2.info("SelectAllAction", "Executing SelectAllAction");
			}
		});
	}

	public static SelectAllAction getInstance() {
		return instance;
	}
}
