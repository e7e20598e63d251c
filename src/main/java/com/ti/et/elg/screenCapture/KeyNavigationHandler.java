/*
 * Passes each key event to a new ScreenItemListActionHandler, which reads and updates the
 * selection state kept on the owning ScreenCaptureBase.
 */
package com.ti.et.elg.screenCapture;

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
		new ScreenItemListActionHandler(this).handle(ke);
	}					
}
