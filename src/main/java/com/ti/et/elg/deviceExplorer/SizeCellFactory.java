/*
 * Cell factory for the size column. Each call makes a new SizeCell, with no state shared between
 * cells.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

final class SizeCellFactory implements Callback<TableColumn<TableViewData, SizeTIVar>, TableCell<TableViewData, SizeTIVar> > {
    public final TableCell<TableViewData, SizeTIVar> call(final TableColumn<TableViewData, SizeTIVar> column) {
        return new SizeCell();
    }
}
