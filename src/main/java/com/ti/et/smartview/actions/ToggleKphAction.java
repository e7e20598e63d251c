package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} to hide or show the key press history.
 */
public final class ToggleKphAction extends TIAction {

	private static final ToggleKphAction instance = new ToggleKphAction();
	
	/**
	 * The instance initializer below runs as part of this constructor, so the name and handler are
	 * set once, on the shared instance.
	 */
	private ToggleKphAction() {
		
	}

	public static ToggleKphAction getInstance() {
		return instance;
	}

	{
		// Set up property values on the action
		setDisabled(false);
		setName(ToggleKphAction.class.getSimpleName());
		
		// Create the event handler
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
			    // Toggle first, because the menu checkbox below is set from the visibility read
			    // after the change.
			    UILayoutManager.toggleKph();
			    
	            // Update the visibility in the checkbox on the menu item
			    SmartViewWorkspaceManager.getInstance().refreshKPHMenuItem(UILayoutManager.isKphVisible());
	            
				// Log the action
				Logger2.info(ToggleKphAction.class.getSimpleName(), "Show/hide key press history");
				
				// Reported last so the analytics see the layout after the toggle.
				UILayoutManager.reportLayoutAnalytics();
			}
		});
	}
	
}
