package com.ti.et.elg.deviceExplorer;

import com.ti.et.utils.environment.AppEnvironment;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableMousePressedHandler implements EventHandler<MouseEvent>{
	private DeviceExplorerTableViewController controller;

	TableMousePressedHandler(
			final DeviceExplorerTableViewController deviceExplorerTableViewController) {
		controller = deviceExplorerTableViewController;
	}

	@Override
	public void handle(final MouseEvent event) {
		
		controller.mousePressed = true;
		
		// remember the row under the mouse
		controller.pressedIndex = controller.tableContent.getSelectionModel().getSelectedIndex();
		if (!AppEnvironment.isMac() && event.isControlDown() && event.isPrimaryButtonDown()) {
			if (controller.preSelectedRows != null) {
				// The Control press has just deselected a remembered row. It is selected again and
				// the press ends here, so the selection stays whole.
				if (controller.preSelectedRows.length > controller.selectedIndices.size()) {
					// reselect the first remembered row that lost its selection
					for (int i : controller.preSelectedRows) {
						if (!controller.tableContent.getSelectionModel().isSelected(i)) {
							controller.tableContent.getSelectionModel().select(i);
							break;
						}
					}
					controller.preSelectedRows = null;
					return;
				}
				//make the current row selected
				controller.tableContent.getSelectionModel().clearAndSelect(controller.pressedIndex);
			} else {
				//make the current row selected
				controller.tableContent.getSelectionModel().clearAndSelect(controller.pressedIndex);
			}
		} else {
			// without the multiselect key, keep a multiple selection so that it can be dragged
			if (controller.preSelectedRows != null && controller.preSelectedRows.length > 1) {
				boolean clickedRowInSelection = false;
				for (int i : controller.preSelectedRows) {
					if (controller.pressedIndex == i) {
						clickedRowInSelection = true;
						break;
					}
				}
				if (clickedRowInSelection) {
					// the current row was one of the remembered rows: restore all of them
					controller.selectionHandled = false;
					for (int i : controller.preSelectedRows) {
						if (controller.pressedIndex != i) {
							controller.tableContent.getSelectionModel().select(i);
						}
					}
				}
			}
		}

		// Every press that reaches here ends with the remembered rows dropped.
		controller.preSelectedRows = null;
	}

}
