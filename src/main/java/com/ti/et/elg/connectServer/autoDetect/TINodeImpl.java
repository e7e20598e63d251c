/*
 * A TINode whose id and device name stay null until setNodeParams fills them. It always reports
 * NODE_TYPE_CARS, so code that switches on the node type treats it as an emulated node.
 */
package com.ti.et.elg.connectServer.autoDetect;

import com.ti.et.elg.connectServer.exports.TINode;

/**
 * TINodeImpl class 
 *
 */
public class TINodeImpl implements TINode {

	private String nodeId;
	private String deviceName;

	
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
		// Fixed type; setNodeParams never changes it.
		return NODE_TYPE_CARS; // emulated node
	}
}
