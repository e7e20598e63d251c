package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.Transaction;

/**
 * Takes a CE device out of exam mode, then shows its new contents.
 */
public class QuitDeviceOutOfExamModeTransaction extends Transaction<Object, Object> {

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
	protected Object doInBackground(Object param) {
		if (!((DeviceTransactionsListener) listener).isTransactionCanceled()) {
			TIStatus status = ConnectServerFactory.getCommManager().getDeviceOutOfExamMode(device, listener);
			if (status.isFailure()) {
				listener.reportError(device, null, status);
			}
		}
		return null;
	}

	@Override
	protected void doPostStep(Object result) {
		DeviceExplorerFactory.getContentTable().refreshTIDevice(device);
	}
}
