/*
 * Accepts a copy drop over the table only for files, images or HTML dragged from elsewhere, and
 * only while a device is chosen and no modal prompt is open. Otherwise the drag is refused.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

final class TableDragOverHandler implements EventHandler<DragEvent> {
    private DeviceExplorerTableViewController controller;
    
    TableDragOverHandler(final DeviceExplorerTableViewController outerInstance) {
        this.controller = outerInstance;
    }
    
    @Override
    public final void handle(final DragEvent dragEvent) {
        // Refusing drags whose source is the table itself stops the table's own rows from being
        // dropped back onto it.
        if (dragEvent.getGestureSource() != controller.tableContent && (dragEvent.getDragboard().hasFiles() || dragEvent.getDragboard().hasImage() || dragEvent.getDragboard().hasHtml()) && controller.currentDevice != null && !PromptDialog.isModalDialogActive()) {
            // we have something supported
            dragEvent.acceptTransferModes(new TransferMode[] { TransferMode.COPY });
        }
        dragEvent.consume();
    }
}
