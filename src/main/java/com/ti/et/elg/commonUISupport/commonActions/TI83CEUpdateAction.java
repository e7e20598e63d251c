package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Action that opens the TI-83CE Python update page, whose address is read from the resource bundle.
 * Subclasses reuse it with other bundle keys. This class also holds one static singleton TI83CEUpdateAction object named instance.
 */
public class TI83CEUpdateAction extends TIAction {
	/**
	 * Loading either subclass first initializes this class, so this instance is always created as
	 * well.
	 */
	private static final TI83CEUpdateAction instance ;
	static {
		/** The init of the static instances need to be done as in the static block,
		 * so we can load different updateURL in descendant classes.
		 */
		instance = new TI83CEUpdateAction();
		instance.initialize("emulator.python.83CEUpdate_url");
	}	

	/**
	 * Subclasses call this with their own bundle key. The name is always TI83CEUpdateAction,
	 * because it comes from the class literal rather than getClass().
	 */
	protected void initialize(String updateURLBundleString) {
		setName(TI83CEUpdateAction.class.getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				final String actionName = TI83CEUpdateAction.class.getSimpleName();
				Logger.info(actionName, "Executing " + actionName);				
				// The key is looked up on each trigger, not when initialize runs.
				final String additionalURL = CommonUISupportResourceBundle.BUNDLE.getString(updateURLBundleString);
				final String updateURL = "https://"+additionalURL;
				CommonConstants.hostServices.showDocument(updateURL);				
			}
		});
	}
	
	public static TI83CEUpdateAction getInstance() {
		return instance;
	}

}
