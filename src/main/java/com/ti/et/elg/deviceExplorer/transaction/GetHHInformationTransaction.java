package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.handheldInformationDialog.HandheldInformationDialog;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.transactionManager.Transaction;

import javafx.application.Platform;

/**
 * Reads the information of a device and shows it in the handheld information dialog.
 */
public class GetHHInformationTransaction extends Transaction<Object, TIStatus> {

	private TIDevice device;

	public void initialize(TIDevice device) {
		this.device = device;
		listener = new DeviceTransactionsListener(device, null);
		listener.setTransaction(this);
	}

	@Override
	protected Object doPreStep() {
		return null;
	}

	@Override
	protected TIStatus doInBackground(Object param) {
		CommManagerInterface commManager = ConnectServerFactory.getCommManager();
		TIStatus status = commManager.getDeviceInfo(device);
		if (!status.isFailure()) {
			status = commManager.getDeviceDynamicInfo(device);
		}
		if (status.isFailure()) {
			listener.reportError(device, null, status);
		}
		return status;
	}

	@Override
	protected void doPostStep(TIStatus status) {
		if (!status.isFailure()) {
			// shown once the transaction has ended, so that the device is not busy while the dialog is open
			Platform.runLater(() -> new HandheldInformationDialog(device).showAndWait());
		}
	}
}
