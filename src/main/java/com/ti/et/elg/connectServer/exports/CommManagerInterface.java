package com.ti.et.elg.connectServer.exports;

import java.util.Collection;
import java.util.List;

/**
 * The interface into Connect Server that the applications use: device connection events, the factories of its
 * objects and every job on a device.
 */
public interface CommManagerInterface {

	public TIDevice addEmulatedDevice(IOStreamInterface iosi);

	public void removeEmulatedDevice(TIDevice device);

	public TIDevice getTIDeviceForConnectionID(String connectionID);

	public Collection<TIDevice> getConnectedDevices();

	public TIDevice createTIDevice(TINode device);

	/**
	 * Builds one variable from its fields, without reading a file.
	 */
	public TIVar createTIVar(String hostFile, String deviceFileName, byte[] rawToken, int varSize, int varVersion,
			int varFlags, int varType, boolean archived, int maxNameLength, int ownerCalculatorID, boolean flashObject,
			int appVarId);

	/**
	 * Reads the variables of a host file.
	 * @param fileName path of the host file
	 * @return the variables of the file
	 */
	public List<TIVar> createTIVar(String fileName);

	/**
	 * Like createTIVar(String), with the archived flag given by the caller.
	 */
	public List<TIVar> createTIVar(String fileName, boolean archived);

	public TIDirectory createTIDirectory();

	public TIImage createTIImage(TIDevice device);

	public void init();

	public void shutDown();

	public void getAppMemBlockData(TIDevice device, byte[] blockData, TIProgressListener progListener);

	public void getScreenCapture(TIDevice device, TIImage screenImage, TIProgressListener progListener);

	/**
	 * The device is given to each job so it runs on that device only. The listener receives the
	 * job's progress and errors.
	 */
	public void getVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progressListener);

	public void getANSVar(TIDevice device, TIVar var, TIProgressListener progressListener);

	public void sendVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progressListener);

	public void executeVar(TIDevice device, TIVar var, TIProgressListener progListener);

	public void deleteVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progListener);

	/**
	 * These calls return their result as a status instead of reporting it to a listener.
	 */
	public TIStatus getDeviceInfo(TIDevice device);

	public TIStatus getDeviceDynamicInfo(TIDevice device);

	public TIStatus getIDDeviceInfo(TIDevice device);

	public void sendOSUpdate(TIDevice device, TIVar var, TIProgressListener progListener);

	public void sendTICertificate(TIDevice device, TICertificate cert, TIProgressListener progListener);

	public void getDirectory(TIDevice device, TIDirectory dataHolder, TIProgressListener progressListener);

	public void sendKey(TIDevice device, int keyVal, TIProgressListener progListener);

	public void sendScanCode(TIDevice device, byte scancode, TIProgressListener progListener);

	public void addDeviceConnectionListener(TIDeviceConnectionListener connectionListener);

	public void removeDeviceConnectionListener(TIDeviceConnectionListener connectionListener);

	public TIStatus isDeviceBusy(TIDevice device);

	public TIStatus queryLastError(TIDevice device, QueryResultInterface qri);

	public TIStatus querySingleDeviceAttribute(TIDevice device, short attribute, QueryResultInterface qri);

	public TIStatus setSingleDeviceAttribute(TIDevice device, short attribute, byte[] data);

	public TIStatus setOverwriteTimeout(TIDevice device, int timeout);

	public TIStatus setIDListValue(TIDevice device, byte[] idListData);

	public TIStatus getDeviceOutOfExamMode(TIDevice device, TIProgressListener progListner);
}
