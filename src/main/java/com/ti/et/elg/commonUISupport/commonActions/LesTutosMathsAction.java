/*
 * Opens one fixed French maths tutorials page in the host browser and logs each run through a
 * single shared instance.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class LesTutosMathsAction extends TIAction {
	/**
	 * Must stay above instance: static fields initialize in textual order, and the constructor
	 * reads this value as the action name.
	 */
	final static String actionName = LesTutosMathsAction.class.getSimpleName();

	private static final LesTutosMathsAction instance = new LesTutosMathsAction();

	private LesTutosMathsAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://www.vendor.example/fr/lestutosmaths/");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static LesTutosMathsAction getInstance() {
		return instance;
	}

}
