package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.List;

/**
 * Sends variables to a device, one step per variable. A variable whose name is already on the device is not
 * overwritten: it is reported with status 107.
 */
public class SendVarProcessing
{
	public void process(TIDevice device, List<TIVar> vars, TIProgressListener monitor)
	{
		int step = 1;
		for (TIVar var : vars)
		{
			monitor.setOverallCompletionCount(vars.size(), step++);

			TIStatus tiStatus = ConnectServerFactory.getDeviceComm().sendVar(device, var, false, monitor);

			if (tiStatus.isFailure())
			{
				monitor.reportError(device, var.getDeviceFileName(), tiStatus);
			}
			else Logger2.debug(SendVarProcessing.class.getName(), "Sent " + var + " to device<" + device + ">");

			monitor.setPercentage(100);
		}
	}
}
