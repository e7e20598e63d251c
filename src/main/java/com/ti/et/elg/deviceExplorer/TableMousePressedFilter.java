/*
 * Snapshots the current selection into the controller's preSelectedRows on a mouse press, so
 * TableMousePressedHandler can restore a multi-row selection. It also resets selectionHandled to
 * true.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.utils.environment.AppEnvironment;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableMousePressedFilter implements EventHandler<MouseEvent>{
	private DeviceExplorerTableViewController controller;

	TableMousePressedFilter(
			final DeviceExplorerTableViewController deviceExplorerTableViewController) {
		controller = deviceExplorerTableViewController;
	}

	@Override
	public void handle(final MouseEvent event) {
		//clear the pre-selection
		controller.preSelectedRows = null;
		controller.selectionHandled = true;
		// A snapshot is taken in two cases: a plain primary press while rows are selected, or, off
		// macOS, a Control-primary press while more than one row is selected. In every other case
		// preSelectedRows stays null.
		if (controller.tableContent.getSelectionModel().getSelectedItems().size() > 0 
				&& !event.isControlDown() && !event.isShiftDown()
				&& !event.isMetaDown() && event.isPrimaryButtonDown()
				|| (!AppEnvironment.isMac() && (event.isControlDown() && event.isPrimaryButtonDown()) && controller.tableContent.getSelectionModel().getSelectedItems().size() > 1)) {
			//remember the selected rows so that they can be reselected later
			final int[] selectedIndices = new int[controller.tableContent.getSelectionModel().getSelectedItems().size()];
			int j =0;
			for (int indice : controller.selectedIndices) {
				selectedIndices[j++] = indice;
		   }
			controller.preSelectedRows = selectedIndices;
		}
	}

}
