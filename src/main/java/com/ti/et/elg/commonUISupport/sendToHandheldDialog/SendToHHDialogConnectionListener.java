package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

import javafx.application.Platform;
import javafx.collections.ObservableList;

/**
 * Adds devices to and removes devices from a given observable list
 * as they connect and disconnect.
 */
public class SendToHHDialogConnectionListener implements TIDeviceConnectionListener {
	/**
	 * Shared with the pane, which is notified of every add and remove through its own list
	 * listener.
	 */
	private ObservableList<TIDeviceData> devices;
	private boolean selectNewDevices = false;
	
	public SendToHHDialogConnectionListener(ObservableList<TIDeviceData> devices) {
		super();
		this.devices = devices;
	}

	@Override
	public void deviceConnected(final TIDevice device) {
		// Changes to the list are made on the JavaFX application thread, because the list backs a
		// ListView.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// create the new device
				TIDeviceData data = new TIDeviceData(device);
				// fetch the device info before adding it to the list
				ConnectServerFactory.getCommManager().getIDDeviceInfo(device);
				devices.add(data);
				// Set after the add, so the selection listener attached while the add is handled
				// sees the new value.
				data.selectedProperty().set(selectNewDevices);
			}
		});
	}

	@Override
	public void deviceDisconnected(final TIDevice device) {
		Platform.runLater(new Runnable(){
			@Override public void run() {
				// remove the disconnected device
				TIDeviceData toRemove = findDeviceData(device);
				if(toRemove != null) {
					// Deselected before removal, so the selection listeners drop the device from
					// devicesToSend while they are still attached.
					toRemove.selectedProperty().set(false);
					devices.remove(toRemove);
				}
			}
		});
	}
	
	/**
	 * Find a device in the devices' list. Uses straight reference comparison.
	 * @param device device to look for
	 * @return device data; null if not found
	 */
	private TIDeviceData findDeviceData(TIDevice device){
		for(TIDeviceData data : devices){
			// Reference comparison: an equal but different TIDevice object is not matched.
			if(data.getTIDevice() == device){
				return data;
			}
		}
		return null;
	}

	public void setSelectNewDevices(boolean localSelectNewDevices){
		selectNewDevices = localSelectNewDevices;
	}
	
}
