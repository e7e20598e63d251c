/*
 * A singleton that attaches emulated devices as TINodes and tells registered listeners when nodes
 * connect or disconnect. connectEmulatedDevice runs on a worker thread and first drops the current
 * node. For an ELG device it parks a TINodeCarsEmu in carsEmuNode and calls the native connect,
 * and triggerConnect must come later to register that node and notify listeners. Otherwise it
 * builds a TINodeDBUS, gives it a counter id, and registers it at once. Byte I/O, forceDisconnect
 * and disconnect all act only on the node at index 0 of nodes.
 */
package com.ti.et.elg.connectServer.autoDetect.emuConnectMgr;

import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.et.elg.connectServer.exports.AutoDetectInterface;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.exports.TINodeDetectionListener;
import com.ti.et.elg.connectServer.ioStream.carsEmuIO.CarsEmuIO;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.util.Vector;

/**
 * EmuConnectMgr class 
 * This class implements an autoDetect interface for emulated devices.
 */
public final class EmuConnectMgr implements AutoDetectInterface {


	/**
	 * Callers get a clone of this list, so a listener that adds or removes listeners during a
	 * callback does not disturb the loop that is firing.
	 */
	private Vector<TINodeDetectionListener> listeners = new Vector<TINodeDetectionListener>(); 

	/**
	 * Only index 0 is ever read, disconnected or removed; any later entries wait until the ones
	 * before them are removed.
	 */
	private Vector <TINode> nodes = new Vector <TINode>();
	
	/**
	 * This is the next DBUS node id. Starting at 1, the first DBUS node gets "1". triggerConnect
	 * also increments it, so after one ELG trigger the next DBUS node gets "2".
	 */
	private int nodeCounter = 1; // used to increment id

	
	/**
	 * Created eagerly; the private constructor makes getInstance the only way in.
	 */
	private static EmuConnectMgr instance = new EmuConnectMgr();
	
	/**
	 * This holds the pending ELG node between connectEmulatedDevice and triggerConnect. It is
	 * static and single, so a second ELG connect before the trigger replaces the first.
	 */
	private static TINodeCarsEmu carsEmuNode;
	
	private static final String logTag = EmuConnectMgr.class.getSimpleName();

	private EmuConnectMgr() {
		
	}
	
	public static EmuConnectMgr getInstance() { 
		return instance;
	}
	
	
//--------------------------------------------------------------
// JNI
//--------------------------------------------------------------
	
//
// =====> emulator
//
	private native int connectELGEmulatorN(String nodeId);
	
	private native int disconnectELGEmulatorN(String nodeId);
	

	public final void connectEmulatedDevice(final IOStreamInterface newIoStream, final boolean isELGDevice, final String deviceName, final Runnable callbackOnFailure) {
		Thread t = new Thread("emuConnectMgr_connect") {
			
			@Override
			public final void run() {
				super.run();
				// This runs synchronously on the worker thread, so the old node is gone before the
				// new one is built.
				nonThreadedDisconnect();

				Vector<TINodeDetectionListener> listenersCopy = (Vector<TINodeDetectionListener>) listeners.clone();

				TINode node = null;
				//
				// =====> ELG case
				//
				if (isELGDevice && newIoStream instanceof CarsEmuIO) {
					Logger2.debug(logTag, "connectEmulatedDevice ELG");
					// The ELG path returns without adding to nodes, notifying listeners or running
					// callbackOnFailure. Registration happens in triggerConnect.
					carsEmuNode = new TINodeCarsEmu((CarsEmuIO)(newIoStream));
					connectELGEmulatorN(deviceName);
					
					return;
				}					
				//
				// =====> 84 Family case
				//
				Logger2.debug(logTag, "connectEmulatedDevice Fam 84");

				// The TINodeDBUS constructor connects over the stream. A timeout or I/O error is
				// only logged and leaves node null.
				try {
					node = new TINodeDBUS(newIoStream);
				} catch (TimeoutException e) {
					Logger2.error(logTag, e.getMessage());
				} catch (IOException e) {
					Logger2.error(logTag, e.getMessage());
				}
				
				if (node == null) {
					// The failure callback runs on this worker thread, not on the caller's thread.
					callbackOnFailure.run();
					
					return;
				}
							
				int id = nodeCounter;
				// The id and the device name are both the counter as text.
				node.setNodeParams(String.valueOf(id), String.valueOf(id));
				nodeCounter++; // increment for next time....

				nodes.add(node);
				for (TINodeDetectionListener oneListener : listenersCopy) {
					oneListener.nodeConnected(node);
				}
			}
		};
		// The method returns at once; the outcome arrives through listeners or callbackOnFailure.
		t.start();
		
	}
	
	
	public final void disconnectEmulatedDevice() {
		Logger2.debug(logTag, "disconnectEmulatedDevice");
		Thread t = new Thread("emuConnectMgr_disconnect") {

			@Override
			public final void run() {
				super.run();
				nonThreadedDisconnect();

			}
		};
		t.start();

	}
	
	/**
	 * nonThreadedDisconnect method 
	 * sub method used to dismantle the node just "assume" that the stream is quickly addressed.
	 */
	protected final synchronized void nonThreadedDisconnect() {
		// This is synchronized with itself only. With an empty list it does nothing; otherwise it
		// removes exactly one node, the first.
		if (nodes.size() > 0) {
			TINode currentNode = nodes.get(0);
			Logger2.debug(logTag, "nonThreadedDisconnect");
			Vector<TINodeDetectionListener> listenersCopy = (Vector<TINodeDetectionListener>) listeners.clone();

			if (currentNode != null) {
				// emulated node
				if (currentNode.getNodeType() == TINode.NODE_TYPE_CARS) {
					// The native side is told to disconnect before listeners hear of it.
					disconnectELGEmulatorN(currentNode.getNodeId()); 
				}
				for (TINodeDetectionListener oneListener : listenersCopy) {
					oneListener.nodeDisconnected(currentNode);
				}

				// DBUS node
				if (currentNode.getNodeType() == TINode.NODE_TYPE_DBUS) {
					((TINodeDBUS)(currentNode)).cleanup();
				}
			}
			// The entry is removed even when it was null.
			nodes.remove(0);
		}
	}
	

	// ------------------------------------------------------------------------------------
	// AutoDetectInterface Implementation
	// ------------------------------------------------------------------------------------

	@Override
	public final void addNodeConnectionListener(TINodeDetectionListener listener) {		
		// A listener added twice is notified twice.
		listeners.add(listener);
	}

	@Override
	public final void removeNodeConnectionListener(TINodeDetectionListener listener) {		
		listeners.remove(listener);
	}
	

	// ------------------------------------------------------------------------------------
	// EmuConnectMgr interface
	// ------------------------------------------------------------------------------------

	public final void triggerConnect(final String deviceName, final String nodeId) {
		Logger2.debug(logTag, "triggerConnect with deviceName: " + deviceName + "[" + nodeId + "]");

		Thread t = new Thread("Emu_connect") {
			
			@Override
			public final void run() {
				super.run();

				// The counter moves here even though this node's id comes from the nodeId
				// argument.
				nodeCounter++;
				Logger2.debug(logTag, "Let's add the new Device");
				Vector<TINodeDetectionListener> listenersCopy = (Vector<TINodeDetectionListener>) listeners.clone();
				
				TINode node = carsEmuNode;
				// Clearing the field means each parked node is registered by one trigger only.
				carsEmuNode = null; // no longer needed, we have the node...

				node.setNodeParams(nodeId, deviceName);
				nodes.add(node);

				// This logs the size of the live list, not the copy being fired.
				Logger2.debug("Emu_connect", "firing listeners for " + deviceName + ": " + listeners.size());
				for (TINodeDetectionListener oneListener : listenersCopy) {
					Logger2.debug("Emu_connect", "we got some listeners....");
					oneListener.nodeConnected(node);
				}

			}
		};
		t.start();
	}

	@Override
	public final void forceDisconnect(String nodeId)
	{
		Logger2.debug(logTag, "forceDisconnect ");
		
		// nodeId is not consulted. Only a first node that is a TINodeCarsEmu with a stream is
		// forced off.
		if (nodes.size() > 0) {
			TINode currentNode = nodes.get(0);
			
			if (currentNode != null)
			{
				if (currentNode instanceof TINodeCarsEmu)
				{
					if (((TINodeCarsEmu)currentNode).getCarsIO() != null)
					{
						((TINodeCarsEmu)currentNode).getCarsIO().forceDisconnect();
					}
				}
			}
		}
		
	}
	
	// --------------------------------------------------------------------------------------
	// =====> carsIO Support
	// --------------------------------------------------------------------------------------
	
	// ---------------------------------------
	// Write Bytes 
	// ---------------------------------------
	public final int writeBytes(String nodeId, byte[] dataToStreamOut, int numberToWrite) {
		// The result stays 0 unless the first node is a TINodeCarsEmu with a stream. The stream
		// gets a clone of the array, and nodeId is ignored.
		int result = 0;
		
		if (nodes.size() > 0) {
			TINode currentNode = nodes.get(0);
			
			if (currentNode != null)
			{
				
				if (currentNode instanceof TINodeCarsEmu)
				{
					
					if (((TINodeCarsEmu)currentNode).getCarsIO() != null)
					{
						result = ((TINodeCarsEmu)currentNode).getCarsIO().writeBytes(dataToStreamOut.clone(), numberToWrite);
					}
				}
				
			}
		}
		
		return result;
	}
	
	// ---------------------------------------
	// readBytes 
	// ---------------------------------------
	public final byte[] readBytes(String nodeId, int spaceLeft, int bytesAvailable) {
		// With no usable node, an empty array is returned rather than null.
		byte[] result = new byte[0];
		
		if (nodes.size() > 0) {
			TINode currentNode = nodes.get(0);
			
			if (currentNode != null)
			{
				
				if (currentNode instanceof TINodeCarsEmu)
				{
					
					if (((TINodeCarsEmu)currentNode).getCarsIO() != null)
					{
						
						result = ((TINodeCarsEmu)currentNode).getCarsIO().readBytes(spaceLeft, bytesAvailable);
					}
				}
				
			}
		}
		
		return result;
	}
	
	
	public final boolean isEmulatorConnected()
	{
		// This is true for any listed node, DBUS included. A parked ELG node counts only after
		// triggerConnect adds it.
		if (nodes.size() > 0)
			return true;
		else
			return false;
	}
	
}
