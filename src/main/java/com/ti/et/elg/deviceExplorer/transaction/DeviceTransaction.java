package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.Transaction;

/**
 * A transaction of the Device Explorer on one device: its errors go to the user, it does nothing once the user has
 * canceled the transactions of the device, and by default the contents of the device are shown again afterwards.
 *
 * @param <R> what the work on the device hands to the post-step; null when the transaction was canceled
 */
public abstract class DeviceTransaction<R> extends Transaction<Object, R> {

	protected TIDevice device;

	/**
	 * @param transactionType the kind of work, which selects how its errors are worded; null for a transfer
	 */
	protected void initializeDevice(TIDevice device, TransactionType transactionType) {
		this.device = device;
		listener = new DeviceTransactionsListener(device, transactionType);
		listener.setTransaction(this);
	}

	/**
	 * The work on the device, on the device's worker thread.
	 */
	protected abstract R runOnDevice();

	@Override
	protected Object doPreStep() {
		return null;
	}

	@Override
	protected R doInBackground(Object param) {
		return ((DeviceTransactionsListener) listener).isTransactionCanceled() ? null : runOnDevice();
	}

	@Override
	protected void doPostStep(R result) {
		DeviceExplorerFactory.getContentTable().refreshTIDevice(device);
	}
}
