package com.ti.et.smartview.multiview;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

/**
 * Cell of the title drop-down list of a view cube: shows the title of a view.
 */
final class TitleListCell extends ListCell<String> {

    TitleListCell(TitleCellFactory owner, ListView<String> listView) {
        super();
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused for other rows, so an empty cell must clear its text.
        setText(empty ? null : item);
    }
}
