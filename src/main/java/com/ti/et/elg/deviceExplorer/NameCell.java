package com.ti.et.elg.deviceExplorer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * Shows a variable's icon and name, and follows that variable's selection state for as long as it
 * is shown.
 */
final class NameCell extends TableCell<TableViewData, NameTIVar>{
    /** the listener this cell has put on the selection of the variable it shows */
    private NameCellSelectionListener selectionListener;

    @Override
    public final void updateItem(final NameTIVar item, final boolean empty) {
        // This has to run before super.updateItem, while getItem() is still the old variable.
        // Otherwise the old variable's listener is never removed and keeps changing this cell's
        // graphic.
        if (this.selectionListener != null) {
            // the cell is reused: stop following the variable it showed
            this.getItem().getIsSelectedProperty().removeListener(this.selectionListener);
            this.selectionListener = null;
        }
        super.updateItem(item, empty);
        if (item != null) {
            final HBox graphic = new HBox();
            graphic.setPadding(new Insets(0.0, 0.0, 0.0, 16.0));
            graphic.setAlignment(Pos.CENTER_LEFT);
            final Label label = new Label(item.getName());
            DeviceExplorerTableViewController.setNameFont(label, item.getIsSelected());
            final ImageView imageView = new ImageView();
            // The icon file is resolved as a resource relative to this class.
            imageView.setImage(new Image(this.getClass().getResource(item.getIconFile()).toExternalForm()));
            graphic.getChildren().addAll(new Node[]{imageView, label});
            this.setGraphic(graphic);
            // update the icon and the font when the selection state changes
            this.selectionListener = new NameCellSelectionListener(imageView, item, label);
            this.getItem().getIsSelectedProperty().addListener(this.selectionListener);
            return;
        }
        // Empty or reused cells with no item show nothing.
        this.setText(null);
        this.setGraphic(null);
    }
}
