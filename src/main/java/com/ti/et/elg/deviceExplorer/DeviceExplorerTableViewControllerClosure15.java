package com.ti.et.elg.deviceExplorer;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

final class DeviceExplorerTableViewControllerClosure15 implements Callback<TableColumn<TableViewData, NameTIVar>, TableCell<TableViewData, NameTIVar> > {
    public final Object call(final Object o) {
        return new DeviceExplorerTableViewControllerClosure15Cell();
    }
}
