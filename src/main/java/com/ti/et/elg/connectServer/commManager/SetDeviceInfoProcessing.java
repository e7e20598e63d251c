/*
 * Asks the device communication object to store a data blob as the device's ID list value and
 * returns its status unchanged.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

public class SetDeviceInfoProcessing
{
	public TIStatus setIDListValue(TIDevice device, byte[] dataBlob)
	{
		// A null device throws here before any communication happens.
		Logger2.info2("SetDeviceInfoProcessing", "Set the IDList Value for device: " + device.getNodeId());
		
		return  ConnectServerFactory.getDeviceComm().setIDListValue(device, dataBlob);
	}
}
