package com.ti.et.elg.connectServer.exports;

import java.util.List;

/**
 * The device layer of Connect Server: each job on one device, done over the link of the device's node.
 */
public interface DeviceCommInterface {

	public void init(boolean virtualPowerCut, boolean allowSSNum, boolean allowFastCmdWrites);

	public void shutDown();

	public TIStatus deleteMultiAppTIVars(TIDevice device, List<TIVar> vars, TIProgressListener progressListener);

	/**
	 * @param overwrite true to replace a variable of the same name on the device, false to refuse it (status 107)
	 */
	public TIStatus sendVar(TIDevice device, TIVar var, boolean overwrite, TIProgressListener progressListener);

	public TIStatus sendOSUpdate(TIDevice device, TIVar osFile, TIProgressListener progressListener);

	public TIStatus executeVar(TIDevice device, TIVar varToRun, TIProgressListener progressListener);

	public TIStatus getVar(TIDevice device, TIVar varToGet, TIProgressListener progressListener);

	public TIStatus getANSVariable(TIDevice device, TIVar varToGet, TIProgressListener progressListener);

	public TIStatus getAppMemBlock(TIDevice device, byte[] dataBlockToReturn, TIProgressListener progressListener);

	public TIStatus getScreen(TIDevice device, TIImage image, TIProgressListener progressListener);

	public TIStatus getDirectory(TIDevice device, TIDirectory directory, TIProgressListener progressListener);

	public TIStatus deleteVar(TIDevice device, TIVar varToDelete, TIProgressListener progressListener);

	public TIStatus getStaticDeviceInfo(TIDevice device);

	public TIStatus getDynamicDeviceInfo(TIDevice device);

	public TIStatus sendKey(TIDevice device, int keyCode, TIProgressListener progressListener);

	public TIStatus sendScanCode(TIDevice device, byte scanCode, TIProgressListener progressListener);

	/**
	 * Reads one attribute of the device into the result holder.
	 */
	public TIStatus singleQuery(TIDevice device, int attribute, QueryResultInterface result);

	public TIStatus setOverwriteTimeout(TIDevice device, int seconds);

	public TIStatus setIDListValue(TIDevice device, byte[] value);

	public TIStatus getIDDeviceInfo(TIDevice device);

	/**
	 * Refuses every further transaction until {@link #continueTransactions()}.
	 */
	public void stopTransactions();

	public void continueTransactions();

	/**
	 * @return true while transactions are allowed
	 */
	public boolean isAlive();

	/**
	 * Writes one attribute of the device.
	 */
	public TIStatus singleSet(TIDevice device, int attribute, byte[] data);
}
