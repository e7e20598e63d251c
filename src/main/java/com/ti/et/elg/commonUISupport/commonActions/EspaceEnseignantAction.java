/*
 * Opens one fixed French teacher-resources page in the host browser and logs each run; a single
 * shared instance is built when the class loads.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class EspaceEnseignantAction extends TIAction {
	/**
	 * Declared before instance so that it is already set when static initialization runs the
	 * constructor, which uses it as the action name.
	 */
	final static String actionName = EspaceEnseignantAction.class.getSimpleName();

	private static final EspaceEnseignantAction instance = new EspaceEnseignantAction();

	private EspaceEnseignantAction() {
		setName(actionName);
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				CommonConstants.hostServices.showDocument("https://www.vendor.example/fr/france/espace-professeur/espaceprofesseur/tabs/outils-pedagogiques#");
				Logger.info(actionName, "Executing " + actionName);
			}
		});
	}

	public static EspaceEnseignantAction getInstance() {
		return instance;
	}

}
