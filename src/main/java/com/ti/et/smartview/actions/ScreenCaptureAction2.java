package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The {@link TIAction} used to show or hide the screen capture window
 */
public final class ScreenCaptureAction2 extends TIAction {
	
	private static final ScreenCaptureAction2 instance = new ScreenCaptureAction2();
	
	private ScreenCaptureAction2() {
		
	}

	public static ScreenCaptureAction2 getInstance() {
		return instance;
	}

	{
		// Set up properties
		setName(ScreenCaptureAction2.class.getSimpleName());
		
		// Create the event handler
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ScreenCaptureWindow scw = ScreenCaptureWindow.getInstance();
				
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
