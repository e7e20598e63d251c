/*
 * Menu action that turns screen borders on. It then hands its own menu item over to
 * RemoveScreenBorderAction, so the next click turns them off again.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 *This class represents the menu item action that turns screen borders on.
 */
public class AddScreenBorderAction extends TIAction {
	private static final AddScreenBorderAction instance = new AddScreenBorderAction();

	/**Singleton*/
	private AddScreenBorderAction() {
		// Enabled from the start; nothing in these actions binds or updates it later.
		setDisabled(false);
		setName(AddScreenBorderAction.class.getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				// Borders are switched on before the menu item is relabelled.
				ScreenCaptureController.getItemsController().setScreenBorders(true);

				// reverse the display name
				getInstance().getMenuItem().setTitle(RemoveScreenBorderAction.menuTitle);
				// Swapping the action, not only the title, is what makes the same menu item
				// toggle; the item must already be attached.
				getInstance().getMenuItem().setAction(RemoveScreenBorderAction.getInstance());
				Logger2.info("AddScreenBorderAction", "Executing AddScreenBorderAction");
			}
		});
	}

	public static AddScreenBorderAction getInstance() {
		return instance;
	}

	/**
	 * Also read by RemoveScreenBorderAction when it swaps the menu item back to this action.
	 */
	final static String menuTitle = CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.actions.captureWithBorders");
}
