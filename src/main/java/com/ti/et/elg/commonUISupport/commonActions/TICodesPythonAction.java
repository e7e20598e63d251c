/*
 * Opens one fixed French page of Python code resources in the host browser and logs each run
 * through a shared instance.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class TICodesPythonAction extends TIAction {
	/**
	 * Placed before instance because the constructor, run during static initialization, reads it
	 * as the action name; declared below instance it would still be null at that point.
	 */
	final static String actionName = TICodesPythonAction.class.getSimpleName();

	private static final TICodesPythonAction instance = new TICodesPythonAction();

	private TICodesPythonAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://www.vendor.example/fr/mises-a-jour-et-logiciels/codes/python");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static TICodesPythonAction getInstance() {
		return instance;
	}

}
