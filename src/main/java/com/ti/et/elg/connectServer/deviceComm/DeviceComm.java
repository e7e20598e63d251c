package com.ti.et.elg.connectServer.deviceComm;

import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.utils.log.Logger2;

import java.util.List;

/**
 * Device layer of the CE calculators and emulators (node type 1, {@code TINodeCarsEmu}), whose link carries CARS
 * frames through the node's {@code CarsEmuIO}.
 * <p>
 * The CARS transfers are not part of this build yet (issue [ce-link]): until they are, every job on a CE node is
 * refused with status 13, the status of a node this layer cannot talk to, and logged as such. The start, stop and
 * shut-down of transactions work.
 */
public class DeviceComm implements DeviceCommInterface {

	private static final String logTag = DeviceComm.class.getSimpleName();

	/** status of a node whose link this layer cannot talk over */
	private static final int STATUS_NO_LINK = 13;

	private volatile boolean running = true;
	private volatile boolean initialized = false;

	@Override
	public void init(boolean virtualPowerCut, boolean allowSSNum, boolean allowFastCmdWrites) {
		initialized = true;
		running = true;
		Logger2.debug(logTag, "init virtualPowerCut=" + virtualPowerCut + " allowSSNum=" + allowSSNum
				+ " allowFastCmdWrites=" + allowFastCmdWrites);
	}

	@Override
	public void shutDown() {
		initialized = false;
		running = false;
		Logger2.debug(logTag, "shutDown");
	}

	private TIStatus noLink(TIDevice device, String job) {
		Logger2.error(logTag, job + " refused for <" + device + ">: the CE (CARS) link is not available"
				+ (initialized ? "" : " and the layer is not initialised"));
		return new TIStatus(STATUS_NO_LINK);
	}

	@Override
	public TIStatus deleteMultiAppTIVars(TIDevice device, List<TIVar> vars, TIProgressListener progressListener) {
		return noLink(device, "deleteMultiAppTIVars");
	}

	@Override
	public TIStatus sendVar(TIDevice device, TIVar var, boolean overwrite, TIProgressListener progressListener) {
		return noLink(device, "sendVar");
	}

	@Override
	public TIStatus sendOSUpdate(TIDevice device, TIVar osFile, TIProgressListener progressListener) {
		return noLink(device, "sendOSUpdate");
	}

	@Override
	public TIStatus executeVar(TIDevice device, TIVar varToRun, TIProgressListener progressListener) {
		return noLink(device, "executeVar");
	}

	@Override
	public TIStatus getVar(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		return noLink(device, "getVar");
	}

	@Override
	public TIStatus getANSVariable(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		return noLink(device, "getANSVariable");
	}

	@Override
	public TIStatus getAppMemBlock(TIDevice device, byte[] dataBlockToReturn, TIProgressListener progressListener) {
		return noLink(device, "getAppMemBlock");
	}

	@Override
	public TIStatus getScreen(TIDevice device, TIImage image, TIProgressListener progressListener) {
		return noLink(device, "getScreen");
	}

	@Override
	public TIStatus getDirectory(TIDevice device, TIDirectory directory, TIProgressListener progressListener) {
		return noLink(device, "getDirectory");
	}

	@Override
	public TIStatus deleteVar(TIDevice device, TIVar varToDelete, TIProgressListener progressListener) {
		return noLink(device, "deleteVar");
	}

	@Override
	public TIStatus getStaticDeviceInfo(TIDevice device) {
		return noLink(device, "getStaticDeviceInfo");
	}

	@Override
	public TIStatus getDynamicDeviceInfo(TIDevice device) {
		return noLink(device, "getDynamicDeviceInfo");
	}

	@Override
	public TIStatus sendKey(TIDevice device, int keyCode, TIProgressListener progressListener) {
		return noLink(device, "sendKey");
	}

	@Override
	public TIStatus sendScanCode(TIDevice device, byte scanCode, TIProgressListener progressListener) {
		return noLink(device, "sendScanCode");
	}

	@Override
	public TIStatus singleQuery(TIDevice device, int attribute, QueryResultInterface result) {
		return noLink(device, "singleQuery");
	}

	@Override
	public TIStatus setOverwriteTimeout(TIDevice device, int seconds) {
		return noLink(device, "setOverwriteTimeout");
	}

	@Override
	public TIStatus setIDListValue(TIDevice device, byte[] value) {
		return noLink(device, "setIDListValue");
	}

	@Override
	public TIStatus getIDDeviceInfo(TIDevice device) {
		return noLink(device, "getIDDeviceInfo");
	}

	@Override
	public TIStatus singleSet(TIDevice device, int attribute, byte[] data) {
		return noLink(device, "singleSet");
	}

	@Override
	public void stopTransactions() {
		running = false;
	}

	@Override
	public void continueTransactions() {
		running = true;
	}

	@Override
	public boolean isAlive() {
		return running;
	}
}
