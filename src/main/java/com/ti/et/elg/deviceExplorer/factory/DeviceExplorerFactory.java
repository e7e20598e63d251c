package com.ti.et.elg.deviceExplorer.factory;

import com.ti.et.elg.commonUISupport.overlayPanes.OverlayBaseInterface;
import com.ti.et.elg.deviceExplorer.DeviceExplorerTableViewController;
import com.ti.et.elg.deviceExplorer.DeviceExplorerToolbar;
import com.ti.et.elg.deviceExplorer.DeviceList;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;

/**
 * Holds the Device Explorer components the product configured, so that every part reaches the same ones.
 */
public class DeviceExplorerFactory {

	private static DeviceExplorerInterface deviceExplorer;
	private static DeviceList deviceList;
	private static DeviceExplorerTableViewController contentTable;
	private static DeviceExplorerToolbar deviceExplorerToolbar;
	private static OverlayBaseInterface nothingConnectedPane;

	/**
	 * Registers the Device Explorer components of the product.
	 */
	public static void configureFactory(DeviceExplorerInterface aDeviceExplorer, DeviceList aDeviceList,
			DeviceExplorerTableViewController aContentTable, DeviceExplorerToolbar aToolbar,
			OverlayBaseInterface aNothingConnectedPane) {
		deviceExplorer = aDeviceExplorer;
		deviceList = aDeviceList;
		contentTable = aContentTable;
		deviceExplorerToolbar = aToolbar;
		nothingConnectedPane = aNothingConnectedPane;
	}

	public static DeviceExplorerInterface getDeviceExplorer() {
		return deviceExplorer;
	}

	public static DeviceList getDeviceList() {
		return deviceList;
	}

	public static DeviceExplorerTableViewController getContentTable() {
		return contentTable;
	}

	public static DeviceExplorerToolbar getDeviceExplorerToolbar() {
		return deviceExplorerToolbar;
	}

	public static OverlayBaseInterface getNothingConnectedPane() {
		return nothingConnectedPane;
	}
}
