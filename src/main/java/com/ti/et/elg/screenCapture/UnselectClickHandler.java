/*
 * Clears the owner's whole selection on a mouse event that no earlier handler has consumed, so a
 * click on an item that consumes its event keeps the selection.
 */
package com.ti.et.elg.screenCapture;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class UnselectClickHandler 
	implements EventHandler<MouseEvent>{
	private ScreenCaptureBase outer;	

	UnselectClickHandler(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	@Override
	public final void handle(MouseEvent me) {
		if(me.isConsumed()==false){
			outer.unselectAllItems();
		}
	}				
}
