package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.handheldInformationDialog.HandheldInformationDialog;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

import javafx.application.Platform;

/**
 * Reads the information of a device and shows it in the handheld information dialog.
 */
public class GetHHInformationTransaction extends DeviceTransaction<TIStatus> {

	public void initialize(TIDevice device) {
		initializeDevice(device, null);
	}

	@Override
	protected TIStatus runOnDevice() {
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
		if (status != null && !status.isFailure()) {
			// shown once the transaction has ended, so that the device is not busy while the dialog is open
			Platform.runLater(() -> new HandheldInformationDialog(device).showAndWait());
		}
	}
}
