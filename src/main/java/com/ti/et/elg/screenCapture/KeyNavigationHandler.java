package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class KeyNavigationHandler 
	implements EventHandler<KeyEvent>{

	final ScreenCaptureBase outer;
	
	KeyNavigationHandler(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	/**
	 * FROM INTERFACE EventHandler.
	 */
	@Override
	public final void handle(KeyEvent ke) {
		FXSelectableRowBasedListActionHandler rbh = new ScreenItemListActionHandler(this);
		rbh.handle(ke);		
	}					
}
