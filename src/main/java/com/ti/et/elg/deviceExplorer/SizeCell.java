/*
 * Renders the size column as the variable's formatted size text. An empty or null item clears the
 * text, so a reused cell shows nothing stale.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.scene.control.TableCell;

final class SizeCell extends TableCell<TableViewData, SizeTIVar> {
        @Override
        public final void updateItem(final SizeTIVar item, final boolean empty) {
            super.updateItem(item, empty);
            if (item != null) {
                this.setText(item.getSizeFormat());

                return;
            }
            this.setText(null);
        }
    }
