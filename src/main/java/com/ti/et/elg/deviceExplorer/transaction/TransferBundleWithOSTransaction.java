package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.List;

/**
 * Sends an OS to a device; the device restarts with it, so the other variables are sent once it has reconnected.
 */
public class TransferBundleWithOSTransaction extends DeviceTransaction<Boolean> {

	private TIVar osVar;
	private List<TIVar> otherVars;
	private TransactionManager transactionManager;

	public void initialize(TIVar osVar, List<TIVar> otherVars, TIDevice device, TransactionManager transactionManager) {
		this.osVar = osVar;
		this.otherVars = otherVars;
		this.transactionManager = transactionManager;
		initializeDevice(device, TransactionType.BUNDLE_PROCESSING);
	}

	@Override
	protected Boolean runOnDevice() {
		ConnectServerFactory.getCommManager().sendOSUpdate(device, osVar, listener);
		return Boolean.TRUE;
	}

	@Override
	protected void doPostStep(Boolean sent) {
		if (sent != null && !otherVars.isEmpty()) {
			WaitForDeviceReconnectTransaction waitTransaction = new WaitForDeviceReconnectTransaction();
			waitTransaction.initialize(otherVars, device, transactionManager);
			waitTransaction.getListener().setSilentMode(listener.isSilentModeEnabled());
			transactionManager.addTransaction(device, waitTransaction, getTransactionGroup());
		}
	}
}
