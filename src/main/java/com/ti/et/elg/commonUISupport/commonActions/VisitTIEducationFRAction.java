package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/** Opens the French education site in the web browser. */
public class VisitTIEducationFRAction extends TIAction {
	final static String actionName = VisitTIEducationFRAction.class.getSimpleName();

	private static final VisitTIEducationFRAction instance = new VisitTIEducationFRAction();

	private VisitTIEducationFRAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://www.vendor.example/fr/");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static VisitTIEducationFRAction getInstance() {
		return instance;
	}

}
