package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

/**
 * Runs a program on a device.
 */
public class ExecuteVarProcessing
{
	public void executeVar(TIDevice device, TIVar var, TIProgressListener monitor)
	{
		monitor.setOverallCompletionCount(1, 1);

		TIStatus tiStatus = ConnectServerFactory.getDeviceComm().executeVar(device, var, monitor);

		if (tiStatus.isFailure())
		{
			monitor.reportError(device, var.getDeviceFileName(), tiStatus);
		}
		else Logger2.debug(ExecuteVarProcessing.class.getName(), "Executed " + var + " on device<" + device + ">");

		monitor.setPercentage(100);
	}
}
