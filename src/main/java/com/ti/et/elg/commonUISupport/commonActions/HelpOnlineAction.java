/*
 * Base for actions that open an online help page: subclasses supply the address and call
 * initialize, which installs a handler that logs, opens the page and records a help analytics
 * event.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.AnalyticsManager.AnalyticsEvent;
import com.ti.et.elg.AnalyticsManager.AnalyticsTracker;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public abstract class HelpOnlineAction extends TIAction {
	final static String actionName = HelpOnlineAction.class.getSimpleName();

	public HelpOnlineAction() {}

	/**
	 * Must be called before the action is used, since the constructor installs nothing; every
	 * subclass gets the name HelpOnlineAction here.
	 */
	public void initialize() {
		setDisabled(false);
		setName(actionName);

		setEventHandler(new EventHandler<ActionEvent>() {				
			@Override
			public void handle(ActionEvent actionEvent) {
				Logger.info(actionName, "Executing HelpActionOnline");

				final String onlineHelpURL = getOnlineHelpURL();
				Logger.debug(actionName, " Open url: " + onlineHelpURL);
				CommonConstants.hostServices.showDocument(onlineHelpURL);

				// Log event
				AnalyticsTracker.logEvent(AnalyticsEvent.HELP);
			}
		});	
	}

	public abstract String getOnlineHelpURL();

	
}
