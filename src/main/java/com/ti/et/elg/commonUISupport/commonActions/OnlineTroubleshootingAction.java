package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/** Opens the online troubleshooting pages in the web browser. */
public class OnlineTroubleshootingAction extends TIAction {
	final static String actionName = OnlineTroubleshootingAction.class.getSimpleName();

	private static final OnlineTroubleshootingAction instance = new OnlineTroubleshootingAction();

	private OnlineTroubleshootingAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://education.ev.example/support/troubleshooting");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static OnlineTroubleshootingAction getInstance() {
		return instance;
	}

}
