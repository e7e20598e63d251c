/*
 * Starts a copy drag of the selected screen items when a drag gesture is detected, and fills the
 * dragboard through the owner's clipboard copy routine.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.utils.log.Logger2;

import javafx.event.EventHandler;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

final class ItemsDragDetectedHandler 
	implements EventHandler<MouseEvent>{
	private ScreenCaptureBase outer;		
	
	ItemsDragDetectedHandler(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	/**
	 * FROM INTEFACE EventHandler.
	 */
	@Override
	public final void handle(MouseEvent me) {
		// we are NOT yet dragging
		if (outer.dragging == false) {						
			// The flag is set before the drag starts so repeated drag-detected events do not start
			// a second drag; this handler never resets it.
			outer.dragging = true;
					
			Dragboard db = outer.screenCaptureContainer.startDragAndDrop(TransferMode.COPY);
			db.clear();
			Logger2.info2(outer.logTag,"Dragging");
			 
	        outer.copySelectedItemsToClipboard(db);			
		}
		// The event is consumed whether or not a drag began.
		me.consume();
	}		
}
