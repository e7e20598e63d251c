package com.ti.et.elg.commonUISupport.deviceList;

import com.ti.et.elg.connectServer.exports.TIDevice;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Base of the list of connected devices: the device selected by the user and the devices busy with a transfer.
 */
public class DeviceListBase {
	private final ObjectProperty<TIDevice> selectedDevice = new SimpleObjectProperty<>();
	private final ObservableList<TIDevice> busyDeviceSet = FXCollections.observableArrayList();

	/** @return the selected device, or {@code null}. */
	public TIDevice getSelectedDevice() {
		return selectedDevice.get();
	}

	public void setSelectedDevice(TIDevice device) {
		selectedDevice.set(device);
	}

	public ObjectProperty<TIDevice> selectedDeviceProperty() {
		return selectedDevice;
	}

	/** @return the devices busy with a transfer; changes are observable. */
	public ObservableList<TIDevice> getBusyDeviceSet() {
		return busyDeviceSet;
	}
}
