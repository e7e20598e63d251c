package com.ti.et.smartview.multiview;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

/**
 * Cell of the title drop-down list of a view cube: shows the title of a view.
 */
final class View3ImageViewClosure2x1 extends ListCell<String> {

    View3ImageViewClosure2x1(TitleCellFactory owner, ListView<String> listView) {
        super();
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty ? null : item);
    }
}
