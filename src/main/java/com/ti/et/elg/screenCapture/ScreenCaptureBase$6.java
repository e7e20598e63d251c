package com.ti.et.elg.screenCapture;

import javafx.event.EventHandler;
import javafx.scene.input.ContextMenuEvent;

final class ScreenCaptureBase$6 
	implements EventHandler<ContextMenuEvent>{
	private ScreenCaptureBase outer;

	ScreenCaptureBase$6(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	@Override
	public final void handle(ContextMenuEvent cme) {
		outer.contextMenu.show(ScreenCaptureBase.getWindow(),cme.getScreenX(),cme.getScreenY());
	}					
}
