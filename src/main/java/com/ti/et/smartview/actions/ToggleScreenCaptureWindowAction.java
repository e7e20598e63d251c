package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} used to show or hide the screen capture window
 */
public final class ToggleScreenCaptureWindowAction extends TIAction {
	
	/**
	 * Created eagerly: the instance initializer below runs during class initialization, before any
	 * getInstance call.
	 */
	private static final ToggleScreenCaptureWindowAction instance = new ToggleScreenCaptureWindowAction();
	
	private ToggleScreenCaptureWindowAction() {
		
	}

	public static ToggleScreenCaptureWindowAction getInstance() {
		return instance;
	}

	{
		// Set up properties
		setName(ToggleScreenCaptureWindowAction.class.getSimpleName());
		
		// Create the event handler
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ScreenCaptureWindow scw = ScreenCaptureWindow.getInstance();
				
				// With no window instance, the action does nothing.
				if (scw != null) {
					if (scw.isShowing()) {
						scw.hide();
					} else {
						scw.show();
					}
				}
			}
		});
	}
	
}
