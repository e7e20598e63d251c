/*
 * Cell factory for the name column. Each call builds a fresh NameCell, so every table cell owns
 * its own selection listener.
 */
package com.ti.et.elg.deviceExplorer;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

final class NameCellFactory implements Callback<TableColumn<TableViewData, NameTIVar>, TableCell<TableViewData, NameTIVar> > {
    public final TableCell<TableViewData, NameTIVar> call(final TableColumn<TableViewData, NameTIVar> column) {
        return new NameCell();
    }
}
