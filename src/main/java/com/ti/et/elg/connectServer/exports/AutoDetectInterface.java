package com.ti.et.elg.connectServer.exports;

/**
* This interface supports the exporting of the Automatic Connection Detection to clients on all platforms that 
* wish to use it.  The implementation of the automatic detection is platform specific so this abstraction layer is
* used by all the different platforms.  Using the underlying constructs, the TI connect software will alert any listener
* implementing the {@link com.ti.et.elg.connectServer.exports.TINodeDetectionListener TINodeDetectionListener} to the 
* availability of the connection.
*/

public interface AutoDetectInterface {

	/**
	* Adds the specified TINodeDetectionListener to the list of detection listeners attached to this detector.  If TINodeDetectionListener was already in 
	* the list, subsequent calls to this method will have no effect.
	* @param aListener the detection listener to be added to the list
	*/
	//TODO, have we considered just doing a single listener??
	public void addNodeConnectionListener(TINodeDetectionListener aListener);
	
	/**
	* Removes the specified TINodeDetectionListener from the list of detection listeners attached to this detector.  If TINodeDetectionListener was never 
	* added to the list, calls to this method will have no effect.  The listener should always be removed when the system exits, to 
	* allow resources to be freed.
	* @param aListener the detection listener to be removed from the list
	* @see #addNodeConnectionListener(TINodeDetectionListener)
	*/
	public void removeNodeConnectionListener(TINodeDetectionListener aListener);
	
	/**
	* Forcibly disconnects the device that corresponds to the node ID that is passed in
	* The node ID corresponds to the id of the node passed with nodeConnected, nodeDisconnected and the getNodeId function call.
	* @param aNodeID the string identifier for the node
	* @see TINodeDetectionListener#nodeConnected(TINode)
	* @see TINodeDetectionListener#nodeDisconnected(TINode)
	* @see TINode#getNodeId()
	*/

	public void forceDisconnect(String aNodeID);
}
