/*
 * Handles drops onto the table. Dropped files are sent to the controller's current device through
 * the device explorer's shared send handler. Image or HTML content is passed to the controller's
 * drop handler on a later FX turn. The drop is reported as complete only in the file case.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;

final class TableDragDroppedHandler implements EventHandler<DragEvent> {
    final DeviceExplorerTableViewController controller;
    
    TableDragDroppedHandler(final DeviceExplorerTableViewController outerInstance) {
       this.controller = outerInstance;
    }
    
    @Override
    public final void handle(final DragEvent dragEvent) {
        boolean dropCompleted = false;
        final Dragboard dragboard = dragEvent.getDragboard();
        if (dragboard.hasFiles()) {
            // send the dropped files to the current device
            final TIDevice tiDevice = controller.currentDevice;
            final List<File> files = dragboard.getFiles();
            // With no current device, a null file list or an empty one, the drop stays reported as
            // not completed.
            if (tiDevice != null && files != null && !files.isEmpty()) {
                final List<TIDevice> list = new ArrayList<TIDevice>();
                list.add(tiDevice);
                DeviceExplorerFactory.getDeviceExplorer().commonSendFilesToTIDevicesDropHandler(files, list);
                dropCompleted = true;
            }
        }
        else if (dragboard.hasImage() || dragboard.hasHtml()) {
            // The drag event is handed over as it is, while this handler still marks the drop
            // incomplete.
            Platform.runLater(new DroppedContentForwarder(this, dragEvent));
        }
        dragEvent.setDropCompleted(dropCompleted);
        dragEvent.consume();
    }
}
