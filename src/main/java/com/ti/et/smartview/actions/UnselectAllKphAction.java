package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} used to unselect all items in the key press history.
 */
public final class UnselectAllKphAction extends TIAction {

	private static final UnselectAllKphAction instance = new UnselectAllKphAction();
	
	/**
	 * The instance initializer below runs as part of this constructor, setting the name and
	 * handler once, on the shared instance.
	 */
	private UnselectAllKphAction() {
		
	}

	public static UnselectAllKphAction getInstance() {
		return instance;
	}
	
	{
		// Set up the action's properties and event handler
		setName(UnselectAllKphAction.class.getSimpleName());
		
		// An event handler unselects all key press history items
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				// The key press history is looked up from the locator on each event, not captured
				// when the action is set up.
				EmulatorServiceLocator.getKeyPressHistory().unselectAllItems();
				Logger2.info("UnselectAllKPHAction", "Unselect All KPH ...");
			}
		});
	}
	
}
