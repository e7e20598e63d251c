/*
 * Starts dragging the selected variables out of the table, but only after a press recorded by the
 * mouse-pressed handler. It collects the selected rows' variables, stores them on the controller
 * as draggedVars and passes them to the native DnD layer. Off macOS a JavaFX copy drag is opened
 * as well. mousePressed is cleared on every call, so each drag needs a new press.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.nativeDnD.DnD;
import com.ti.et.utils.environment.AppEnvironment;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

final class TableDragDetectedHandler implements EventHandler<MouseEvent> {
    private DeviceExplorerTableViewController controller;

    TableDragDetectedHandler(final DeviceExplorerTableViewController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void handle(final MouseEvent mouseEvent) {
        if (!this.controller.dragInProgress && controller.mousePressed) {
            this.controller.dragInProgress = true;
            final List<TableViewData> selectedData = this.controller.getSelectedTableData();
            if (selectedData.size() > 0) {
                final TIVar[] tiVarArray = new TIVar[selectedData.size()];
                int n = 0;
                for (final TableViewData tableViewData : selectedData) {
                    final TIVar tiVar = tableViewData.getTiVar();
                    // Python app variables are flagged to be saved as .py files, and every other
                    // variable gets the flag cleared.
                    tiVar.setSavePythonAppVarAsPyFile(tiVar.isPythonAppVar());
                    tiVarArray[n] = tiVar;
                    ++n;
                }
                this.controller.draggedVars = tiVarArray;
                if (!AppEnvironment.isMac()) {
                    final Dragboard dragAndDrop = this.controller.tableContent.startDragAndDrop(new TransferMode[] { TransferMode.COPY });
                    final ClipboardContent clipboardContent = new ClipboardContent();
                    // A fixed string gives the JavaFX dragboard some content; the variables
                    // themselves travel through DnD.
                    clipboardContent.putString("TIVars");
                    dragAndDrop.setContent(clipboardContent);
                }
                DnD.getInstance().beginDrag(tiVarArray);
            }
            this.controller.dragInProgress = false;
        }
        this.controller.mousePressed = false;
        mouseEvent.consume();
    }
}
