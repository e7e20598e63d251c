/*
 * Shows the owner's context menu at the pointer's screen position when a mouse press arrives with
 * Control held, so Control-click opens the menu.
 */
package com.ti.et.elg.screenCapture;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class MacContextMenuPressHandler 
	implements EventHandler<MouseEvent>{
	private ScreenCaptureBase outer;

	MacContextMenuPressHandler(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	@Override
	public final void handle(MouseEvent me) {
		if(me.isControlDown() == true){
			outer.contextMenu.show(ScreenCaptureBase.getWindow(),me.getScreenX(),me.getScreenY());					
		}
	}									
}
