package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class ScreenCaptureBase$9 
	implements EventHandler<KeyEvent>{

	final ScreenCaptureBase outer;
	
	ScreenCaptureBase$9(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	/**
	 * FROM INTERFACE EventHandler.
	 */
	@Override
	public final void handle(KeyEvent ke) {
		FXSelectableRowBasedListActionHandler rbh = new ScreenCaptureBase$9$1(this);
		rbh.handle(ke);		
	}					
}
