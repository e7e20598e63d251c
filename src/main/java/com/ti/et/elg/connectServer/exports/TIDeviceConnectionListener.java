package com.ti.et.elg.connectServer.exports;

/**
 * Reports TIDevice objects, while TINodeDetectionListener reports TINode objects.
 */
public interface TIDeviceConnectionListener {

	/**
	 * This function will be called when a new calculator device has been connected to the computer.
	 */
	public void deviceConnected(TIDevice device);
	
	/**
	 * This function will be called when a currently connected calculator device has been disconnected from the computer.
	 */
	public void deviceDisconnected(TIDevice device);
	
}
