package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.Transaction;

import java.util.List;

/**
 * Deletes variables from a device, then shows its new contents.
 */
public class DeleteVarsTransaction extends Transaction<Object, Object> {

	private TIDevice device;
	private List<TIVar> vars;

	public void initialize(TIDevice device, List<TIVar> vars) {
		this.device = device;
		this.vars = vars;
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
			ConnectServerFactory.getCommManager().deleteVar(device, vars, listener);
		}
		return null;
	}

	@Override
	protected void doPostStep(Object result) {
		DeviceExplorerFactory.getContentTable().refreshTIDevice(device);
	}
}
