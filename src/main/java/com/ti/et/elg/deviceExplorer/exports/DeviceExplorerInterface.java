package com.ti.et.elg.deviceExplorer.exports;

import com.ti.et.elg.commonUISupport.sendToHandheldDialog.SendToHandheldDialog;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.io.File;
import java.util.List;

/**
 * The Device Explorer as the products see it: the connected devices, their contents and the transfers to them.
 */
public interface DeviceExplorerInterface {

	/**
	 * The product the Device Explorer runs in.
	 */
	public enum ProductMode {
		TI_CONNECT,
		TI_SMARTVIEW
	}

	public void setDeviceExplorerProductMode(ProductMode productMode);

	public ProductMode getDeviceExplorerProductMode();

	/**
	 * Initializes the Device Explorer components and their actions.
	 * @param workspaceManager the workspace manager that holds the menus
	 */
	public void init(WorkspaceManagerInterface workspaceManager);

	/**
	 * Stops the transfers before the application closes.
	 */
	public void shutDown();

	/**
	 * @param refreshNeeded true when the contents of the device changed since they were read
	 */
	public void setRefreshNeeded(boolean refreshNeeded);

	/**
	 * @return true while a transfer runs or waits on any device
	 */
	public boolean hasActiveTransactions();

	public void addTIDevice(TIDevice tiDevice);

	public void removeTIDevice(TIDevice tiDevice);

	/**
	 * @param isActive true when the Device Explorer becomes the active workspace, false when it is left
	 */
	public void notifyIsActive(boolean isActive);

	public WorkspaceManagerInterface getWorkSpaceManager();

	/**
	 * Sends the files dropped onto the Device Explorer to the devices, once the drop has completed.
	 */
	public void commonSendFilesToTIDevicesDropHandler(List<File> files, List<TIDevice> devices);

	/**
	 * Copies variables from one device to other devices.
	 * @param srcDevice the device that holds the variables
	 * @param vars the variables to copy
	 * @param targets the candidate target devices
	 * @param handHeldTargets which of the targets are preselected
	 */
	public void getVarsFromDeviceToOtherDevices(TIDevice srcDevice, TIVar[] vars, List<TIDevice> targets,
			SendToHandheldDialog.HandHeldTargets handHeldTargets);

	/**
	 * @return the full name of the CE model of the product
	 */
	public String getCurrentCEModelFullName();

	/**
	 * @return the highest compatibility version of the Python files the product accepts
	 */
	public int getCurrentSVPythonCompatibilityVersion();

	/**
	 * Tells the user that a Python file needs a newer version of the product.
	 */
	public void showPythonCompatibilityError();
}
