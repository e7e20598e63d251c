package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/** Opens the education site in the web browser. */
public class VisitTIEducationAction extends TIAction {
	final static String actionName = VisitTIEducationAction.class.getSimpleName();

	private static final VisitTIEducationAction instance = new VisitTIEducationAction();

	private VisitTIEducationAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://education.ev.example");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static VisitTIEducationAction getInstance() {
		return instance;
	}

}
