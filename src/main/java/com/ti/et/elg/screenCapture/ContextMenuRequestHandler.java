/*
 * Shows the owner's shared context menu at the screen coordinates of a context-menu request,
 * anchored to the window returned by ScreenCaptureBase.getWindow().
 */
package com.ti.et.elg.screenCapture;

import javafx.event.EventHandler;
import javafx.scene.input.ContextMenuEvent;

final class ContextMenuRequestHandler 
	implements EventHandler<ContextMenuEvent>{
	private ScreenCaptureBase outer;

	ContextMenuRequestHandler(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	@Override
	public final void handle(ContextMenuEvent cme) {
		outer.contextMenu.show(ScreenCaptureBase.getWindow(),cme.getScreenX(),cme.getScreenY());
	}					
}
