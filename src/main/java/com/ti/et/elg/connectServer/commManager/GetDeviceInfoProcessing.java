package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

/**
 * Reads the information of a device into its <code>TIDevice</code>.
 */
public class GetDeviceInfoProcessing
{
	public TIStatus getStaticDeviceInfo(TIDevice device)
	{
		Logger2.debug(GetDeviceInfoProcessing.class.getName(), "Get static device info from <" + device + ">");
		return ConnectServerFactory.getDeviceComm().getStaticDeviceInfo(device);
	}

	public TIStatus getDynamicDeviceInfo(TIDevice device)
	{
		Logger2.debug(GetDeviceInfoProcessing.class.getName(), "Get dynamic device info from <" + device + ">");
		return ConnectServerFactory.getDeviceComm().getDynamicDeviceInfo(device);
	}

	public TIStatus getIDDeviceInfo(TIDevice device)
	{
		Logger2.debug(GetDeviceInfoProcessing.class.getName(), "Get ID device info from <" + device + ">");
		return ConnectServerFactory.getDeviceComm().getIDDeviceInfo(device);
	}
}
