package com.ti.et.smartview;

import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

/**
 * Disconnects the emulated device.
 */
final class EmulatedDeviceDisconnectRunnable implements Runnable {
	EmulatedDeviceDisconnectRunnable() {
	}

	@Override
	public final void run() {
		// The cast requires the auto-detect instance to be an EmuConnectMgr.
		TISmartviewApp.logInfo("Disconnect emulated device");
		((EmuConnectMgr) ConnectServerFactory.getAutoDetect()).disconnectEmulatedDevice();
	}
}
