/*
 * Relays changes in a list of busy devices to the owning pane: each added device is reported as
 * busy, and each removed one as no longer busy.
 */
package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.connectServer.exports.TIDevice;

import javafx.collections.ListChangeListener;

final class BusyDevicesChangeListener implements ListChangeListener<TIDevice> {
    private PaneDestinationCalculators owner; //parent
    
    BusyDevicesChangeListener(PaneDestinationCalculators owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onChanged(Change<? extends TIDevice> c) {
        // One Change may hold several sub-changes, so each one is walked in turn.
        while (c.next()) {
            for (final TIDevice td : c.getAddedSubList()) {
                this.owner.notifyDeviceBusyPropertyChanged(td, true);
            }
            for (TIDevice td : c.getRemoved()) {
                this.owner.notifyDeviceBusyPropertyChanged(td, false);
            }
        }
    }
}
