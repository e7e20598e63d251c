/*
 * Swaps the table's placeholder between two prepared Text nodes as a boolean property changes. The
 * first shows while the value is true, the second while it is false.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.text.Text;

final class RefreshingPlaceholderListener implements ChangeListener<Boolean> {
    private Text placeholderWhenTrue;
    private Text placeholderWhenFalse;
    private DeviceExplorerTableViewController controller;
    
    RefreshingPlaceholderListener(final DeviceExplorerTableViewController controller, final Text placeholderWhenTrue, final Text placeholderWhenFalse) {
        this.controller = controller;
        this.placeholderWhenTrue = placeholderWhenTrue;
        this.placeholderWhenFalse = placeholderWhenFalse;
    }
    
    @Override
    public final void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
        // A placeholder appears only while the table has no rows, so the swap is visible only when
        // the table is empty.
        if (newValue.booleanValue()) {
            controller.tableContent.setPlaceholder(this.placeholderWhenTrue);
        }
        else {
            controller.tableContent.setPlaceholder(this.placeholderWhenFalse);
        }
    }	
}
