/*
 * Opens the controller's context menu at the pointer when a mouse event arrives with Control held.
 * Other events are ignored and none are consumed.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class MacContextMenuClickHandler implements EventHandler<MouseEvent> {
    private DeviceExplorerTableViewController controller;
    
    MacContextMenuClickHandler(final DeviceExplorerTableViewController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void handle(final MouseEvent mouseEvent) {
        if (mouseEvent.isControlDown()) {
            // Screen coordinates are used because the menu is shown against the main stage.
            this.controller.contextMenu.show(CommonConstants.getMainStage(), mouseEvent.getScreenX(), mouseEvent.getScreenY());
        }
    }
}
