package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.transactionManager.Transaction;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.List;

/**
 * Sends an OS to a device; the device restarts with it, so the other variables are sent once it has reconnected.
 */
public class TransferBundleWithOSTransaction extends Transaction<Object, Object> {

	private TIVar osVar;
	private List<TIVar> otherVars;
	private TIDevice device;
	private TransactionManager transactionManager;

	public void initialize(TIVar osVar, List<TIVar> otherVars, TIDevice device, TransactionManager transactionManager) {
		this.osVar = osVar;
		this.otherVars = otherVars;
		this.device = device;
		this.transactionManager = transactionManager;
		listener = new DeviceTransactionsListener(device, TransactionType.BUNDLE_PROCESSING);
		listener.setTransaction(this);
	}

	@Override
	protected Object doPreStep() {
		return null;
	}

	@Override
	protected Object doInBackground(Object param) {
		if (!((DeviceTransactionsListener) listener).isTransactionCanceled()) {
			ConnectServerFactory.getCommManager().sendOSUpdate(device, osVar, listener);
		}
		return null;
	}

	@Override
	protected void doPostStep(Object result) {
		if (!otherVars.isEmpty()) {
			WaitForDeviceReconnectTransaction waitTransaction = new WaitForDeviceReconnectTransaction();
			waitTransaction.initialize(otherVars, device, transactionManager);
			waitTransaction.getListener().setSilentMode(listener.isSilentModeEnabled());
			transactionManager.addTransaction(device, waitTransaction, getTransactionGroup());
		}
	}
}
