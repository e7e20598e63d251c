package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/** Opens the activities site in the web browser. */
public class VisitActivitiesAction extends TIAction {
	final static String actionName = VisitActivitiesAction.class.getSimpleName();

	private static final VisitActivitiesAction instance = new VisitActivitiesAction();

	private VisitActivitiesAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://education.ev.example/activities");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static VisitActivitiesAction getInstance() {
		return instance;
	}

}
