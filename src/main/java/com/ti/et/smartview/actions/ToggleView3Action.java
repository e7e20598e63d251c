package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} to hide or show the View3 display
 */
public final class ToggleView3Action extends TIAction {

	private static final ToggleView3Action instance = new ToggleView3Action();
	
	private ToggleView3Action() {
		
	}

	public static ToggleView3Action getInstance() {
		return instance;
	}

	{
		// Set the properties of the action
		setDisabled(false);
		setName(ToggleView3Action.class.getSimpleName());
		
		// Create the event handler
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				// Check if the current emulator supports view cube
				if (PluginManager.getInstance().supportsViewCube()) {
					// This is read before the toggle, so true means View3 is about to be hidden.
					// Its refresh is cancelled while it is still shown.
					if (UILayoutManager.isView3Visible()) {
						// Stop refreshing View3 before it is hidden
						View3MultiviewManager.getInstance().cancelRefresh();
					}
					
					// Show or hide View3
					UILayoutManager.toggleView3();
					
					// Update the visibility in the checkbox on the menu item
					SmartViewWorkspaceManager.getInstance().refreshView3MenuItem(UILayoutManager.isView3Visible());
					
					// Log the action
					Logger2.info(ToggleView3Action.class.getSimpleName(), "Show/hide View3");
					
					// Reported last so the analytics see the layout after the toggle.
					UILayoutManager.reportLayoutAnalytics();
				}
			}
		});
	}
	
}
