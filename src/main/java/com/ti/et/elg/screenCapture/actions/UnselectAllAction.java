/*
 * Menu action that clears the selection of screen capture items through the items controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class UnselectAllAction extends TIAction
{
	private static final UnselectAllAction instance = new UnselectAllAction();

	/**Singleton*/
	private UnselectAllAction() {
		// Starts disabled; ActionStateManager's binding enables it only while items are selected.
		setDisabled(true);
		setName(UnselectAllAction.class.getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// After clearing, it is up to ActionStateManager.setItemsSelected(false) to
				// disable this and the other selection actions.
				ScreenCaptureController.getItemsController().unselectAllItems();
				Logger2.info("UnselectAllAction", "Executing UnselectAllAction");
			}
		});
	}

	public static UnselectAllAction getInstance() {
		return instance;
	}
}
