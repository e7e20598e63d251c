/*
 * Supplies the cells for a title combo box's list: each call builds a new TitleListCell from this
 * factory and the list view, with owner giving cells their View3ImageView.
 */
package com.ti.et.smartview.multiview;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

@SuppressWarnings("javadoc")
final class TitleCellFactory implements Callback<ListView<String>, ListCell<String>> {

    final View3ImageView owner;

    TitleCellFactory(View3ImageView parent) {
        this.owner = parent;
    }

    final public ListCell<String> call(ListView<String> listView) {
        return new TitleListCell(this, listView);
    }
}
