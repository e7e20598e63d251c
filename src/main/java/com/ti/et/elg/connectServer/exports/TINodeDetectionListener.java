package com.ti.et.elg.connectServer.exports;

/**
* This interface defines the functions needed to provide a means of notification of when new
* nodes are available for connection or removed for connection related to the automatic detection of platforms.
* Each node in the system will be connected and disconnected using nodeId as a unique identifier.
*/
public interface TINodeDetectionListener {

	/**
	* This method defines the function that will be called by the connect library when a new node has been detected.
	*/
	public void nodeConnected(TINode aNode);
	
	/**
	* This method defines the function that will be called by the connect library when a node was removed from the 
	* list of potential connections.
	*/
	public void nodeDisconnected(TINode aNode);
}
