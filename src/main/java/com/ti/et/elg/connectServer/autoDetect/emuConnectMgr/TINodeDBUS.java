package com.ti.et.elg.connectServer.autoDetect.emuConnectMgr;

import com.ti.eps.calc.TiCalc;
import com.ti.eps.calc.dbus.DBUSController;
import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TINode;

import java.io.IOException;

/**
 * TINodeDBUS class 
 * 
 */
public class TINodeDBUS implements TINode {

	//Node parameters
	private String nodeId;
	private String deviceName;
	private DBUSController dbus = null;
	
	
	//I/O Stream interface is kept here so that cleanup can close the stream.
	private IOStreamInterface stream = null;
 
 
 
	/** TINodeDBUS 
	 * TINodeDBUS implements the "TINode" interface for a DBUS connection created over the given stream
	 * @param aStream
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public TINodeDBUS(IOStreamInterface aStream) throws TimeoutException, IOException {
		//Store the stream so that it can be closed later in cleanup
		stream = aStream;
       	
		// dbus is always null here, so every construction opens a new connection. Exceptions from
		// connect propagate to the caller, which treats them as failure.
		if (dbus == null)
		{
			
			String target = "usb0";
	        dbus = TiCalc.connect(target, stream.getDataIn(), stream.getDataOut());
		}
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

	/**
	 * cleanup method 
	 * This closes the IOStreamInterface held by this node
	 */
	public void cleanup(){
		// Only the stream is closed; the dbus controller is left as it is.
		stream.closeStream("");
	}
	
	//A method to allow access to the dbus class
	public DBUSController getDBUS(){
		
		return dbus;
	}

	/* (non-Javadoc)
	 * @see com.ti.et.elg.connectServer.exports.TINode#getNodeType()
	 */
	@Override
	public int getNodeType() {
		// nonThreadedDisconnect calls cleanup only for nodes that report this type.
		return NODE_TYPE_DBUS; // DBUS node
	}
}
