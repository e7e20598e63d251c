/*
 * Finishes a click on the table. It applies the single-row selection left pending by the pressed
 * handler and clears the press state. On a double click in TI Connect mode, it opens the one
 * selected variable from the current device as an OpenFromDeviceTransaction queued on the shared
 * TransactionManager.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.OpenFromDeviceTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.log.Logger2;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableMouseReleasedHandler implements EventHandler<MouseEvent>{

	private DeviceExplorerTableViewController controller; 

	TableMouseReleasedHandler(
			final DeviceExplorerTableViewController deviceExplorerTableViewController) {
		controller = deviceExplorerTableViewController;
	}

	@Override
	public void handle(final MouseEvent event) {
		// selectionHandled is false only when the pressed handler restored a multi-row selection.
		// A release that follows without a drag then narrows the selection to the pressed row.
		if (!controller.selectionHandled) {
		    //this resets the selection or set the selection (if it was not already set)
			controller.tableContent.getSelectionModel().clearAndSelect(controller.pressedIndex);
		}
		controller.selectionHandled = true;
		controller.mousePressed = false;
		
		// a double click opens the selected variable from the device
		if (event.getClickCount() == 2 && DeviceExplorerFactory.getDeviceExplorer().getDeviceExplorerProductMode() == DeviceExplorerInterface.ProductMode.TI_CONNECT) {
			Logger2.debug(DeviceExplorerTableViewController.class.getSimpleName(), "Double clicked"); 
			// A double click with zero rows selected, or with several, does nothing.
			if (controller.selectedTableData != null && controller.selectedTableData.size() == 1) {
				final TableViewData tableViewData = controller.selectedTableData.get(0);
				final TIVar tiVar = tableViewData.getTiVar();
				final OpenFromDeviceTransaction openFromDeviceTransaction = new OpenFromDeviceTransaction();
				// we have our transaction object
				openFromDeviceTransaction.initialize(controller.currentDevice, tiVar, TransactionManager.getInstance());
				TransactionManager.getInstance().addTransaction(controller.currentDevice, openFromDeviceTransaction, null);
			}
			
		}
		
	}

}
