package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} to hide or show the large screen display.
 */
public final class ToggleLargeScreenAction extends TIAction {

	private static final ToggleLargeScreenAction instance = new ToggleLargeScreenAction();
	
	private ToggleLargeScreenAction() {
		
	}

	public static ToggleLargeScreenAction getInstance() {
		return instance;
	}

	/** Sets properties and the {@link EventHandler} for the action */
	public void configure() {
		// Set the properties of the action
		instance.setDisabled(false);
		// These calls go to the shared instance, which is the only object of this class, so they
		// act on the same object as this.
		instance.setName(ToggleLargeScreenAction.class.getSimpleName());
		
		// Create the event handler
		instance.setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				// Toggle first. The emulator display and the menu checkbox are both set from the
				// visibility read after it, so they stay in step.
				UILayoutManager.toggleLargeScreen();
				
				// Update the emulator view's large screen visibility 
				PluginManager.getInstance().setEmulatorLargeScreenDisplay(UILayoutManager.isLargeScreenVisible());
				
				// Update the visibility in the checkbox on the menu item
				SmartViewWorkspaceManager.getInstance().refreshLargeScreenMenuItem(UILayoutManager.isLargeScreenVisible());
				
				// Log the action
				Logger2.info(ToggleLargeScreenAction.class.getSimpleName(), "Show/hide large screen");
				
				// Reported last so the analytics see the layout after the toggle.
				UILayoutManager.reportLayoutAnalytics();
			}
		});
	}
	
}
