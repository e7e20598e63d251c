/*
 * Menu action that copies the selected screen capture items to the clipboard through the items
 * controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 *This class represents "Copy" action.
 */
public class CopyAction extends TIAction
{
	/**
	 * Its disable property is bound by ActionStateManager, so it becomes enabled only while items
	 * are selected.
	 */
	private static final CopyAction instance = new CopyAction();

	/**Singleton*/
	private CopyAction()
	{
		// disabled at startup
		setDisabled(true);
		setName(CopyAction.class.getSimpleName());
		// The action method.
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// The argument is passed as null.
				ScreenCaptureController.getItemsController().copySelectedItemsToClipboard(null);
				Logger2.info("CopyAction", "Executing CopyAction");
			}
		});
	}

	public static CopyAction getInstance() {
		return instance;
	}
}
