package com.ti.et.elg.notifications.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.notifications.manager.NotificationManager;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Checks for upgrades now, at the user's request.
 */
public class NotificationAction extends TIAction
{
	private static final NotificationAction instance = new NotificationAction();

	private NotificationAction() {
		setDisabled(false);
		setName(NotificationAction.class.getSimpleName());

		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				NotificationManager.getInstance().checkForUpgrade(true);
			}
		});
	}

	public static NotificationAction getInstance()
	{
		return instance;
	}
}
