/*
 * Writes a data blob to a device for one query value through the device communication object and
 * returns its status unchanged.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

public class SingleSetProcessing
{
	public TIStatus singleSet(TIDevice device, int queryEnumValue, byte[] dataBlob)
	{
		return ConnectServerFactory.getDeviceComm().singleSet(device, queryEnumValue, dataBlob);
	}
}
