/*
 * A TINode that wraps the CarsEmuIO stream of an emulated ELG device. EmuConnectMgr builds it with
 * the stream alone, and triggerConnect later sets its id and name through setNodeParams, so both
 * stay null until then. Its NODE_TYPE_CARS type makes nonThreadedDisconnect call the native
 * disconnect. EmuConnectMgr routes byte reads, writes and forced disconnects through getCarsIO.
 */
package com.ti.et.elg.connectServer.autoDetect.emuConnectMgr;

import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.ioStream.carsEmuIO.CarsEmuIO;

/**
 * TINodeCarsEmu class 
 *
 */
public class TINodeCarsEmu implements TINode {

	private String nodeId;
	private String deviceName;

	/**
	 * The stream is set once in the constructor; there is no setter.
	 */
	private CarsEmuIO carsIO = null;
	
	
	public TINodeCarsEmu(CarsEmuIO carsIO) {
		this.carsIO = carsIO;
	}
	
	/* (non-Javadoc)
	 * @see com.ti.et.elg.connectServer.exports.TINode#getNodeId()
	 */
	@Override
	public String getNodeId() {
		return nodeId;
	}

	/* (non-Javadoc)
	 * @see com.ti.et.elg.connectServer.exports.TINode#setNodeParams(java.lang.String, java.lang.String)
	 */
	@Override
	public void setNodeParams(String idString, String deviceName) {
		this.nodeId = idString;
		this.deviceName = deviceName;
	}


	/* (non-Javadoc)
	 * @see com.ti.et.elg.connectServer.exports.TINode#getDeviceName()
	 */
	@Override
	public String getDeviceName() {
		return deviceName;
	}

	/* (non-Javadoc)
	 * @see com.ti.et.elg.connectServer.exports.TINode#getNodeType()
	 */
	@Override
	public int getNodeType() {
		return NODE_TYPE_CARS; // emulated node
	}

	public CarsEmuIO getCarsIO()
	{
		// This may return null if the node was built with a null stream, which is why
		// EmuConnectMgr checks it before each use.
		return carsIO;
	}
}
