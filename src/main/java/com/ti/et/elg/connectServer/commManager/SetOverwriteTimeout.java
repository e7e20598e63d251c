/*
 * Passes an overwrite timeout for a device straight to the device communication object and returns
 * the status it gives.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

public class SetOverwriteTimeout
{
	public TIStatus setOverwriteTimeout(TIDevice device, int timeout)
	{
		return ConnectServerFactory.getDeviceComm().setOverwriteTimeout(device, timeout);
	}
}
