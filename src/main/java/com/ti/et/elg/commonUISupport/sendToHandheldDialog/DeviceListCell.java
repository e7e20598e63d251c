package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.connectServer.exports.TIDevice;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;

/**
 * Row of the destination list: a check box selecting the device, disabled while the device is busy, labelled with
 * the device name (and its OS version when an OS is sent).
 */
public class DeviceListCell extends ListCell<TIDeviceData> {
	private final boolean sendOS;
	private final CheckBox checkBox = new CheckBox();
	private TIDeviceData boundData;

	public DeviceListCell(boolean sendOS) {
		this.sendOS = sendOS;
		checkBox.setId("chkbDevice");
	}

	@Override
	protected void updateItem(TIDeviceData data, boolean empty) {
		super.updateItem(data, empty);
		if (boundData != null) {
			checkBox.selectedProperty().unbindBidirectional(boundData.selectedProperty());
			checkBox.disableProperty().unbind();
			boundData = null;
		}
		if (empty || data == null) {
			setGraphic(null);
			setText(null);
			return;
		}
		TIDevice device = data.getTIDevice();
		checkBox.setText(sendOS ? device.getDeviceName() + " (" + device.getOSVersion() + ")" : device.getDeviceName());
		checkBox.selectedProperty().bindBidirectional(data.selectedProperty());
		checkBox.disableProperty().bind(data.busyProperty());
		boundData = data;
		setText(null);
		setGraphic(checkBox);
	}
}
