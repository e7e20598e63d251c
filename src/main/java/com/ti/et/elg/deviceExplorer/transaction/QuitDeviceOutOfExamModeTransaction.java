package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

/**
 * Takes a CE device out of exam mode, then shows its new contents.
 */
public class QuitDeviceOutOfExamModeTransaction extends DeviceTransaction<Object> {

	public void initialize(TIDevice device) {
		initializeDevice(device, null);
	}

	@Override
	protected Object runOnDevice() {
		TIStatus status = ConnectServerFactory.getCommManager().getDeviceOutOfExamMode(device, listener);
		if (status.isFailure()) {
			listener.reportError(device, null, status);
		}
		return null;
	}
}
