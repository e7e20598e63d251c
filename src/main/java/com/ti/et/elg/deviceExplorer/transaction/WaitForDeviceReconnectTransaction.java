/*
 * Waits for a device to come back after a disconnect, then queues a send of the given vars to it.
 * initialize registers a connection listener that keeps connectedDevices in step with connect and
 * disconnect events, doInBackground polls that list for the target device, and doPostStep
 * unregisters the listener and then either chains a SendVarsTransaction in the same group or
 * reports an error. initialize must run before the transaction executes, because it sets every
 * field and the listener.
 */
package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.transactionManager.Transaction;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class WaitForDeviceReconnectTransaction extends Transaction<Object, TIDevice> {

	private TIDevice device;
	/**
	 * Written by the connection callbacks and read by the background poll, hence the synchronized
	 * wrapper.
	 */
	private List<TIDevice> connectedDevices = Collections.synchronizedList(new ArrayList<>());

	private TransactionManager transactionManager;
    private List<TIVar> vars;
    private TIDeviceConnectionListener connectionListener;
    
	public void initialize(List<TIVar> vars, TIDevice device, TransactionManager transactionManager) {
		this.vars = vars;
		this.device = device;
		this.transactionManager = transactionManager;
		
		connectionListener = new TIDeviceConnectionListener() {

			@Override
			public void deviceDisconnected(TIDevice device) {
				getConnectedDevices().remove(device);
			}

			@Override
			public void deviceConnected(TIDevice device) {

				// fetch the device ID info when the connection ID is not known yet.
				if ((device.getConnectionID() == null) || (device.getConnectionID().isEmpty())) {
					CommManagerInterface commManager = ConnectServerFactory.getCommManager();
					commManager.getIDDeviceInfo(device);
				}
    			
				// The device is added only after any ID fetch is requested.
				getConnectedDevices().add(device);
			}
		};
		
	    CommManagerInterface commManager = ConnectServerFactory.getCommManager();
	    commManager.addDeviceConnectionListener(connectionListener);

	    // replace the listener.
		listener = new DeviceTransactionsListener(this.device, TransactionType.BUNDLE_PROCESSING);
		listener.setTransaction(this);
	}
	
	@Override
	protected Object doPreStep() {
		return null;
	}

	@Override
	protected TIDevice doInBackground(Object object) {
		
		Optional<TIDevice> matchingDevice = null;
		try {
			
			// try to find the device for a little bit
	        int tryCount = 0;
			// Each pass sleeps before checking, and tryCount is post-incremented, so there are at
			// most 11 checks: the 11th compares 10 < 10 and stops, about 11 seconds in all.
			do {
				Thread.sleep(1000);

				// just to be sure, lock the list as we test it.
				synchronized(connectedDevices) {
	
					// Streaming a synchronized list is not atomic on its own, so the surrounding
					// lock keeps the callbacks from changing it mid-search.
					matchingDevice = connectedDevices.stream().filter(foundDevice -> {
						return (foundDevice.getSerialNumber() == device.getSerialNumber());
					}).findFirst();
				}
				
			} while ((!matchingDevice.isPresent()) && (tryCount++ < 10));
		}
		catch (InterruptedException e) {
			// An interrupt during the first sleep leaves matchingDevice null, which is why the
			// result check tests for null.
			Logger2.error(WaitForDeviceReconnectTransaction.class.getSimpleName(), e.getMessage(), e);
		}

		if (matchingDevice != null && matchingDevice.isPresent()) {
			return matchingDevice.get();
		}
		
		return null;
	}

	@Override
	protected void doPostStep(TIDevice result) {
	    CommManagerInterface commManager = ConnectServerFactory.getCommManager();
	    // Removed first, so the list stops changing whether or not the wait found the device.
	    commManager.removeDeviceConnectionListener(connectionListener);

	    if (result != null) {
	    	SendVarsTransaction sendVarsTransaction = new SendVarsTransaction();
	    	sendVarsTransaction.initialize(vars, result, transactionManager);
	    	// The follow-up send replaces all matching vars without asking and inherits this
	    	// transaction's silent mode.
	    	sendVarsTransaction.getListener().setConfirmOverride(SendVarsTransaction.REPLACE_ALL);
	    	sendVarsTransaction.getListener().setSilentMode(getListener().isSilentModeEnabled());
	    	
	    	// add it to the same group
	    	transactionManager.addTransaction(result, sendVarsTransaction, getTransactionGroup());
	    }
	    else {
			getListener().reportError(device, null, new TIStatus(18));
	    }
	}

	private List<TIDevice> getConnectedDevices() {
		return connectedDevices;
	}
}
