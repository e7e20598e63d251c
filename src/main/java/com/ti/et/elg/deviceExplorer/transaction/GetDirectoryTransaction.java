package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.Transaction;

/**
 * Reads the variables of a device and shows them in the contents table.
 */
public class GetDirectoryTransaction extends Transaction<Object, TIDirectory> {

	private TIDevice device;

	public void initialize(TIDevice device) {
		this.device = device;
		listener = new DeviceTransactionsListener(device, null);
		listener.setTransaction(this);
	}

	@Override
	protected Object doPreStep() {
		DeviceExplorerFactory.getContentTable().setRefreshing(true);
		return null;
	}

	@Override
	protected TIDirectory doInBackground(Object param) {
		CommManagerInterface commManager = ConnectServerFactory.getCommManager();
		TIDirectory directory = commManager.createTIDirectory();
		if (!((DeviceTransactionsListener) listener).isTransactionCanceled()) {
			commManager.getDirectory(device, directory, listener);
		}
		return directory;
	}

	@Override
	protected void doPostStep(TIDirectory directory) {
		DeviceExplorerFactory.getContentTable().setRefreshing(false);
		DeviceExplorerFactory.getContentTable().showContents(device, directory.getTIVars());
	}
}
