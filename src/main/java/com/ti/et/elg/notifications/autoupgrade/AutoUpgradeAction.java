/*
 * Provides one shared action whose handler saves a checkbox's state as the autoUpgradeEnabled
 * preference; events from any other source are ignored.
 */
package com.ti.et.elg.notifications.autoupgrade;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.utils.preferences.PreferenceReader;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;

public class AutoUpgradeAction extends TIAction
{
	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static final AutoUpgradeAction instance = new AutoUpgradeAction();
	
	private AutoUpgradeAction() {
		setDisabled(false);
		setName(AutoUpgradeAction.class.getSimpleName());

		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				if (t.getSource() instanceof CheckBox) {
					CheckBox autoUpgradeCheck = (CheckBox)t.getSource();
					
					// Stored as "1" when checked and "0" when cleared.
					PreferenceReader.setValue("autoUpgradeEnabled", autoUpgradeCheck.isSelected() ? "1" : "0");
				}
			}
		});
	}

	public static AutoUpgradeAction getInstance()
	{
		return instance;
	}
	
	
}
