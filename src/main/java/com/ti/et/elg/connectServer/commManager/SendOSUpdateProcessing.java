package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.List;

/**
 * Sends an OS to a device. The device is under OS update while it runs.
 */
public class SendOSUpdateProcessing
{
	public void process(TIDevice device, List<TIVar> vars, TIProgressListener monitor)
	{
		device.setUnderOSUpdate(true);
		try
		{
			int step = 1;
			for (TIVar var : vars)
			{
				monitor.setOverallCompletionCount(vars.size(), step++);

				TIStatus tiStatus = ConnectServerFactory.getDeviceComm().sendOSUpdate(device, var, monitor);

				if (tiStatus.isFailure())
				{
					monitor.reportError(device, var.getDeviceFileName(), tiStatus);
				}
				else Logger2.debug(SendOSUpdateProcessing.class.getName(), "Sent OS " + var + " to device<" + device + ">");

				monitor.setPercentage(100);
			}
		}
		finally
		{
			device.setUnderOSUpdate(false);
		}
	}
}
