package com.ti.et.elg.connectServer.exports;

import java.util.concurrent.locks.ReentrantLock;

import javafx.beans.property.BooleanProperty;

/**
 * A connected calculator: the node it is reached through, its identity and the information the device layer reads
 * from it. Its lock serialises the jobs that run on it.
 */
public interface TIDevice {

	/**
	 * @return the lock every job on this device holds while it runs
	 */
	public ReentrantLock getLock();

	/**
	 * @return the node the device is reached through
	 */
	public TINode getNode();

	/**
	 * @return the id of the node the device is reached through
	 */
	public String getNodeId();

	/**
	 * @return the product ID (19 for the TI-84 Plus CE family)
	 */
	public int getProductID();

	/**
	 * @return the name of the device ("TI-84 Plus CE", "TI-83 Premium CE", "TI-84 Plus", ...)
	 */
	public String getDeviceName();

	public int getHardwareVersion();

	/**
	 * @return the width of the device's screen in pixels
	 */
	public int getDeviceWidth();

	/**
	 * @return the height of the device's screen in pixels
	 */
	public int getDeviceHeight();

	/**
	 * @return the connection ID of the device, null or empty while it is not known
	 */
	public String getConnectionID();

	public void setConnectionID(String connectionID);

	public long getSerialNumber();

	/**
	 * @return true while an OS is being sent to the device
	 */
	public boolean isUnderOSUpdate();

	public void setUnderOSUpdate(boolean underOSUpdate);

	/**
	 * @return true if the device holds an OS
	 */
	public boolean isOSpresent();

	/**
	 * @return the OS version ("major.minor")
	 */
	public String getOSVersion();

	/**
	 * @return the boot code version ("major.minor")
	 */
	public String getBootVersion();

	/**
	 * @return true if the device is an emulator
	 */
	public BooleanProperty emulatedProperty();

	/**
	 * @return true if the device has the exact math engine (TI-83 Premium CE)
	 */
	public boolean getExactMathCapability();

	public long getFreeRAM();

	public long getTotalRAM();

	public long getFreeFLASH();

	public long getTotalFLASH();

	public int getPrimaryLanguage();

	/**
	 * Sets the device information that changes while the device runs.
	 * @return status code, 0 on success
	 */
	public int setDeviceDynamicInformation(int primaryLanguage, long freeRAM, long totalRAM, long freeFLASH, long totalFLASH);

	/**
	 * Sets the device information that is read once. The serial number is made of four 16-bit parts, the
	 * highest first.
	 * @return status code, 0 on success
	 */
	public int setDeviceInformation(int osVersionMinor, int osVersionMajor, int bootVersionMinor, int bootVersionMajor,
			int hardwareVersion, int primaryLanguage, long freeFLASH, boolean osPresent, int maxFlashFileSize,
			int maxRAMFileSize, int maxRAMPageNumber, int totalRAM, int totalFLASH, int serialPart3, int serialPart2,
			int serialPart1, int serialPart0, int maxVarNameLength, boolean underOSUpdate, boolean exactMath);

	/**
	 * Sets the device name and the product identity that goes with it.
	 * @param deviceName the name the device reports
	 */
	public void updateDBUSDeviceName(String deviceName);
}
