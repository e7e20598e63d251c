/*
 * Carries one drag event to the controller's drop event handler when run. TableDragDroppedHandler
 * queues it through Platform.runLater, so the hand-off happens later on the FX thread.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.scene.input.DragEvent;

final class DroppedContentForwarder implements Runnable {
    final private TableDragDroppedHandler owner;

	private DragEvent dragEvent;
    
    DroppedContentForwarder(final TableDragDroppedHandler owner, final DragEvent dragEvent) {
    	this.owner = owner;
        this.dragEvent = dragEvent;
    }
    
    @Override
    public final void run() {
        this.owner.controller.dropEventHandler.handle(this.dragEvent);
    }
}
