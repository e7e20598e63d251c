/*
 * Menu action that turns screen borders off. It restores its menu item to AddScreenBorderAction,
 * the mirror of that action's swap, so the two alternate on one menu item.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 *This class represents the menu item action that turns screen borders off.
 */
public class RemoveScreenBorderAction extends TIAction
{
	private static final RemoveScreenBorderAction instance = new RemoveScreenBorderAction();

	/**Singleton*/
	private RemoveScreenBorderAction() {
		// Always enabled; the toggle relies on swapping actions rather than disabling them.
		setDisabled(false);
		setName(RemoveScreenBorderAction.class.getSimpleName());
		// The action method.
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				ScreenCaptureController.getItemsController().setScreenBorders(false);
				// Takes the title from AddScreenBorderAction, so the label shows the next thing a
				// click will do.
				getInstance().getMenuItem().setTitle(AddScreenBorderAction.menuTitle);
				getInstance().getMenuItem().setAction(AddScreenBorderAction.getInstance());
				Logger2.info("RemoveScreenBorderAction", "Executing RemoveScreenBorderAction");
			}
		});
	}

	public static RemoveScreenBorderAction getInstance() {
		return instance;
	}
	/**
	 * Read by AddScreenBorderAction when it hands the menu item to this action.
	 */
	final static String menuTitle = CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.actions.captureWithoutBorders");

}
