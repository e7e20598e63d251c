package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.deviceList.DeviceListBase;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.actions.DeviceExplorerActionManager;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;

/**
 * The list of the connected devices: the selected one is the device whose contents are shown, a context menu offers
 * the actions on it, and each device has a holder that tells whether its transactions were canceled.
 */
public class DeviceList extends DeviceListBase {

	/**
	 * A connected device and the cancel request of its transactions.
	 */
	public static class DeviceHolder {
		private final TIDevice device;
		private volatile boolean transactionCanceled;

		DeviceHolder(TIDevice device) {
			this.device = device;
		}

		public TIDevice getDevice() {
			return device;
		}

		public boolean isTransactionCanceled() {
			return transactionCanceled;
		}

		/**
		 * @param canceled true to skip the transactions of the device that have not run yet
		 */
		public void setTransactionCanceled(boolean canceled) {
			transactionCanceled = canceled;
		}

		@Override
		public String toString() {
			return device.getDeviceName();
		}
	}

	private final ListView<DeviceHolder> listDevices = new ListView<DeviceHolder>();
	private final ContextMenu contextMenu = new ContextMenu();

	/**
	 * Follows the busy devices of the controller and shows the contents of the selected device.
	 */
	public void init(DeviceExplorerController controller) {
		listDevices.setId("listDevices");
		listDevices.setContextMenu(contextMenu);
		listDevices.getSelectionModel().selectedItemProperty().addListener((observable, oldHolder, newHolder) ->
			setSelectedDevice((newHolder != null) ? newHolder.getDevice() : null));

		selectedDeviceProperty().addListener((observable, oldDevice, newDevice) -> {
			listDevices.getSelectionModel().select(findDeviceHolder(newDevice));
			DeviceExplorerFactory.getContentTable().setCurrentDevice(newDevice);
		});

		Bindings.bindContent(getBusyDeviceSet(), controller.getBusyDeviceList());
		getBusyDeviceSet().addListener((ListChangeListener<TIDevice>) (change) -> {
			while (change.next()) {
				for (TIDevice device : change.getRemoved()) {
					// the queue of the device is empty: a cancel request is over
					DeviceHolder holder = findDeviceHolder(device);
					if (holder != null) {
						holder.setTransactionCanceled(false);
					}
				}
			}
			DeviceExplorerActionManager.getInstance().updateActions();
		});
	}

	public void setDeviceRefreshAction(TIAction action) {
		DeviceExplorerTableViewController.addContextMenuItem(contextMenu, "contextMenuItem.refresh", "menuDeviceRefresh", action);
	}

	public void setHHInfoSAction(TIAction action) {
		DeviceExplorerTableViewController.addContextMenuItem(contextMenu, "contextMenuItem.handheldInformation", "menuHandheldInformation", action);
	}

	public void setSendOSAction(TIAction action) {
		DeviceExplorerTableViewController.addContextMenuItem(contextMenu, "contextMenuItem.sendOS", "menuSendOS", action);
	}

	/**
	 * Adds a connected device; it becomes the selected device when none is selected.
	 */
	public void addTIDevice(TIDevice device) {
		listDevices.getItems().add(new DeviceHolder(device));
		if (getSelectedDevice() == null) {
			setSelectedDevice(device);
		}
		DeviceExplorerActionManager.getInstance().updateActions();
	}

	/**
	 * Removes a disconnected device; when it was selected, the first remaining device is selected.
	 */
	public void removeTIDevice(TIDevice device) {
		listDevices.getItems().remove(findDeviceHolder(device));
		if (getSelectedDevice() == device) {
			setSelectedDevice(listDevices.getItems().isEmpty() ? null : listDevices.getItems().get(0).getDevice());
		}
		DeviceExplorerActionManager.getInstance().updateActions();
	}

	/**
	 * @return a new list of the connected devices, which the caller may change
	 */
	public List<TIDevice> getConnectedDevices() {
		List<TIDevice> devices = new ArrayList<TIDevice>();
		for (DeviceHolder holder : listDevices.getItems()) {
			devices.add(holder.getDevice());
		}
		return devices;
	}

	/**
	 * @return the holder of the device, or null if it is not connected
	 */
	public DeviceHolder findDeviceHolder(TIDevice device) {
		for (DeviceHolder holder : listDevices.getItems()) {
			if (holder.getDevice() == device) {
				return holder;
			}
		}
		return null;
	}

	public Node getRootNode() {
		return listDevices;
	}
}
