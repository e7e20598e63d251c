package com.ti.et.elg.deviceExplorer;

import javafx.scene.input.DragEvent;

final class DeviceExplorerTableViewControllerClosure18Runnable implements Runnable {
    final private DeviceExplorerTableViewControllerClosure18 owner;

	private DragEvent dragEvent;
    
    DeviceExplorerTableViewControllerClosure18Runnable(final DeviceExplorerTableViewControllerClosure18 owner, final DragEvent dragEvent) {
    	this.owner = owner;
        this.dragEvent = dragEvent;
    }
    
    @Override
    public final void run() {
        this.owner.controller.dropEventHandler.handle(this.dragEvent);
    }
}
