/*
 * Menu action that deletes the selected screen capture items through the items controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DeleteAction extends TIAction
{
	private static final DeleteAction instance = new DeleteAction();

	/**Singleton*/
	private DeleteAction()
	{
		// Starts disabled; ActionStateManager's binding then enables it whenever items are
		// selected.
		setDisabled(true);
		setName(DeleteAction.class.getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Deletion runs before the log entry, so the entry is written only if the call
				// returns normally.
				ScreenCaptureController.getItemsController().deleteSelectedScreenCaptureItems();
				Logger2.info("DeleteAction", "Executing DeleteAction");
			}
		});
	}

	public static DeleteAction getInstance() {
		return instance;
	}
}
