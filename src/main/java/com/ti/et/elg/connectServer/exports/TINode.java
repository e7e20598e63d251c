package com.ti.et.elg.connectServer.exports;

public interface TINode {

	/**
	 *This interface is used to specify different types of nodes that need to be 
	 *handled separately. It defines types for CARS, DBUS and mock nodes.
	 */

		public static final int NODE_TYPE_MOCK      = 0;
		/**
		 * getNodeType returns one of these three values.
		 */
		public static final int NODE_TYPE_CARS      = 1;
		public static final int NODE_TYPE_DBUS      = 2;

		public String getNodeId();
		/**
		 * The id set here is the one that forceDisconnect takes.
		 */
		public void setNodeParams(String nodeId, String deviceName);
		public String getDeviceName();
		public int getNodeType();
}
