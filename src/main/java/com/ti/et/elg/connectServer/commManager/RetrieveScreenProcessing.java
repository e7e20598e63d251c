/*
 * Captures the device screen into the given image through the device communication object,
 * reporting a failed status to the progress listener. The listener is told there is one step
 * before the call and is set to 100 percent afterwards.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

public class RetrieveScreenProcessing
{
	public void transfer(TIDevice device, TIImage image, TIProgressListener monitor)
	{
		monitor.setOverallCompletionCount(1, 1);
		
		TIStatus tiStatus = ConnectServerFactory.getDeviceComm().getScreen(device, image, monitor);  
		
		if (tiStatus.isFailure()) 
		{
			monitor.reportError(device, null, tiStatus);
		}
		else{
			Logger2.debug(GetVarProcessing.class.getName(), "Retrieved Screen Capture from device<" + device + ">");
		}
		
		// Set even after a reported error, so the listener never stays below full progress.
		monitor.setPercentage(100);				
	}
}
