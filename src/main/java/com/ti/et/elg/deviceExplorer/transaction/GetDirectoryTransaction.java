package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

/**
 * Reads the variables of a device and shows them in the contents table.
 */
public class GetDirectoryTransaction extends DeviceTransaction<TIDirectory> {

	public void initialize(TIDevice device) {
		initializeDevice(device, null);
	}

	@Override
	protected Object doPreStep() {
		DeviceExplorerFactory.getContentTable().setRefreshing(true);
		return null;
	}

	@Override
	protected TIDirectory runOnDevice() {
		CommManagerInterface commManager = ConnectServerFactory.getCommManager();
		TIDirectory directory = commManager.createTIDirectory();
		commManager.getDirectory(device, directory, listener);
		return directory;
	}

	@Override
	protected void doPostStep(TIDirectory directory) {
		DeviceExplorerFactory.getContentTable().setRefreshing(false);
		if (directory != null) {
			DeviceExplorerFactory.getContentTable().showContents(device, directory.getTIVars());
		}
	}
}
