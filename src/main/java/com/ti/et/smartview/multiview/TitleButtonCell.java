package com.ti.et.smartview.multiview;

import javafx.scene.control.ListCell;

/**
 * Button cell of the title combo box of a view cube: shows the selected title
 * and keeps it as the default title of the view cube, which is shown again
 * when the drop-down list hides.
 */
final class TitleButtonCell extends ListCell<String> {

    final View3ImageView owner;

    TitleButtonCell(View3ImageView owner) {
        this.owner = owner;
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        // Empty or null updates keep the previous default title, so the button keeps showing the
        // last title it was given.
        if (!empty && item != null) {
            owner.defaultTitle = item;
        }
        setText(owner.defaultTitle);
    }
}
