/*
 * Sends a single key code or a keyboard scan code to a device through the device communication
 * object. A failed status is passed to the listener's error report along with the value in
 * hexadecimal; success is only logged. Unlike the retrieval classes, neither method sets a
 * completion count or percentage.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

public class SendKeyProcessing
{
	@SuppressWarnings("deprecation")
	public void send(TIDevice device, int key, TIProgressListener monitor)
	{		
		TIStatus tiStatus = ConnectServerFactory.getDeviceComm().sendKey( device, key, monitor);
		
		if (tiStatus.isFailure()) 
		{
			// Key 65 is reported as "0x41".
			monitor.reportError(device, "0x" + Integer.toHexString(key), tiStatus);
		}
		else Logger2.debug(SendKeyProcessing.class.getName(), "Key: 0x" + Integer.toHexString(key) + " was successfully sent to <" + device + ">");		
	}
	
	public void sendScanCode(TIDevice device, byte scanCode, TIProgressListener monitor)
	{		
		TIStatus tiStatus = ConnectServerFactory.getDeviceComm().sendScanCode( device, scanCode, monitor);
		
		if (tiStatus.isFailure()) 
		{
			// The byte is widened with its sign, so scan code (byte) 0x90 is reported as
			// "0xffffff90".
			monitor.reportError(device, "0x" + Integer.toHexString(scanCode), tiStatus);
		}
		else Logger2.debug(SendKeyProcessing.class.getName(), "ScanCode: 0x" + Integer.toHexString(scanCode) + " was successfully sent to <" + device + ">");		
	}
}
