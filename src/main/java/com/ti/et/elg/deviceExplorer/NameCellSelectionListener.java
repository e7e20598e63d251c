/*
 * Keeps a name cell's icon and label font in step with the selection flag of the variable it
 * shows. NameCell attaches one listener per displayed item and removes it when the cell is reused.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

final class NameCellSelectionListener implements ChangeListener<Boolean> {
    private ImageView iconView;
    private NameTIVar nameTIVar;
    private Label nameLabel;

    NameCellSelectionListener(
    		final ImageView imageView,
    		final NameTIVar var,
    		final Label label) {
        this.iconView = imageView;
        this.nameTIVar = var;
        this.nameLabel = label;
    }
    
    @Override
    public final void changed(final ObservableValue<? extends Boolean> value, final Boolean oldValue, final Boolean isSelected) {
        // The icon is reloaded from the variable's current icon file rather than kept, so any
        // change in that path shows up.
        this.iconView.setImage(new Image(this.getClass().getResource(this.nameTIVar.getIconFile()).toExternalForm()));
        DeviceExplorerTableViewController.setNameFont(this.nameLabel, isSelected);
    }
}
