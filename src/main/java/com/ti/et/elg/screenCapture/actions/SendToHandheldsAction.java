/*
 * Menu action that sends the selected screen capture items to connected handhelds, passing the
 * triggering event to the items controller.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SendToHandheldsAction extends TIAction {
	/**
	 * Its disable property is bound by ActionStateManager to no selection or to the external
	 * disable flag.
	 */
	private static final SendToHandheldsAction instance = new SendToHandheldsAction();

	/**Singleton*/
	private SendToHandheldsAction() {
		// disabled at startup
		setDisabled(true);
		// The action name
		setName(SendToHandheldsAction.class.getSimpleName());

		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// The event is forwarded unchanged, unlike the other actions, which ignore it.
				ScreenCaptureController.getItemsController().sendSelectedItemsToHandhelds(actionEvent);
				Logger2.info("SendToHHAction", "Executing SendToHHAction");
			}
		});
	}

	public static SendToHandheldsAction getInstance() {
		return instance;
	}
}
