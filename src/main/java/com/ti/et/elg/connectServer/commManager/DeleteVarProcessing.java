package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.List;

/**
 * Deletes variables from a device, one step per variable.
 */
public class DeleteVarProcessing
{
	public void delete(TIDevice device, List<TIVar> vars, TIProgressListener monitor)
	{
		int step = 1;
		for (TIVar var : vars)
		{
			monitor.setOverallCompletionCount(vars.size(), step++);

			TIStatus tiStatus = ConnectServerFactory.getDeviceComm().deleteVar(device, var, monitor);

			if (tiStatus.isFailure())
			{
				monitor.reportError(device, var.getDeviceFileName(), tiStatus);
			}
			else Logger2.debug(DeleteVarProcessing.class.getName(), "Deleted " + var + " from device<" + device + ">");

			monitor.setPercentage(100);
		}
	}
}
