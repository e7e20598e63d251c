package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

import java.util.List;

/**
 * Deletes variables from a device, then shows its new contents.
 */
public class DeleteVarsTransaction extends DeviceTransaction<Object> {

	private List<TIVar> vars;

	public void initialize(TIDevice device, List<TIVar> vars) {
		this.vars = vars;
		initializeDevice(device, null);
	}

	@Override
	protected Object runOnDevice() {
		ConnectServerFactory.getCommManager().deleteVar(device, vars, listener);
		return null;
	}
}
