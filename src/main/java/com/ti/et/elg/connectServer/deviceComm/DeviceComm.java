package com.ti.et.elg.connectServer.deviceComm;

import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.TINodeCarsEmu;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.TINodeDBUS;
import com.ti.et.elg.connectServer.deviceComm.dbusfam84.DeviceCommDBUSFam84;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Device layer of the CE calculators and emulators (node type 1, {@code TINodeCarsEmu}).
 * <p>
 * Their link carries the link packets of the TI-84 Plus family inside CARS frames: a 5-byte header (bytes 0-3: the
 * big-endian length of the body, 0 to 65535; byte 4: the frame kind, 0 for link data) and the body. The frames go
 * through {@link EmuConnectMgr#writeBytes} and {@link EmuConnectMgr#readBytes}, which move them to and from the
 * node's {@code CarsEmuIO}. Over that frame stream a DBUS link is opened on the first job of a device, and every job
 * runs the transfers of {@link DeviceCommDBUSFam84} on it.
 */
public class DeviceComm implements DeviceCommInterface {

	private static final String logTag = DeviceComm.class.getSimpleName();

	/** status of a node this layer does not serve */
	private static final int STATUS_NO_LINK = 13;
	/** status of a device whose link does not open */
	private static final int STATUS_LINK_FAILED = 18;

	private static final int CARS_HEADER_SIZE = 5;
	private static final int CARS_MAX_BODY = 0xFFFF;
	private static final int CARS_FRAME_DATA = 0;
	/** milliseconds a frame from the calculator is waited for */
	private static final int CARS_READ_TIMEOUT = 4000;

	private final DeviceCommDBUSFam84 dbusComm = new DeviceCommDBUSFam84();

	/** the CE device whose link is open, and the same device seen through that link */
	private TIDevice linkedDevice = null;
	private TIDevice linkView = null;

	/** one job of the DBUS family layer */
	private interface Job {
		TIStatus run(TIDevice deviceOverLink);
	}

	/**
	 * The frame stream of a CARS node: what is written is sent in frames on flush, what is read is the bodies of
	 * the frames received.
	 */
	private static final class CarsFrameStream implements IOStreamInterface {

		private final String nodeId;
		private volatile boolean open = true;

		private final InputStream dataIn = new InputStream() {
			private byte[] frame = new byte[0];
			private int next = 0;

			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return (read(one, 0, 1) < 0) ? -1 : (one[0] & 0xFF);
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				while (next >= frame.length) {
					// a status of two bytes, low byte first, then the frame
					byte[] answer = open ? EmuConnectMgr.getInstance().readBytes(nodeId, CARS_HEADER_SIZE + CARS_MAX_BODY,
							CARS_READ_TIMEOUT) : null;
					if (answer == null || answer.length == 0) {
						return -1;
					}
					if (answer.length < 2 + CARS_HEADER_SIZE || answer[0] != 0 || answer[1] != 0) {
						throw new IOException("no CARS frame from node " + nodeId);
					}
					frame = answer;
					next = 2 + CARS_HEADER_SIZE;
				}
				int n = Math.min(len, frame.length - next);
				System.arraycopy(frame, next, b, off, n);
				next += n;
				return n;
			}
		};

		private final OutputStream dataOut = new OutputStream() {
			private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				pending.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				pending.write(b, off, len);
			}

			@Override
			public void flush() throws IOException {
				byte[] bytes = pending.toByteArray();
				pending.reset();
				for (int at = 0; at < bytes.length; at += CARS_MAX_BODY) {
					int length = Math.min(CARS_MAX_BODY, bytes.length - at);
					byte[] frame = new byte[CARS_HEADER_SIZE + length];
					frame[0] = (byte) (length >> 24);
					frame[1] = (byte) (length >> 16);
					frame[2] = (byte) (length >> 8);
					frame[3] = (byte) length;
					frame[4] = CARS_FRAME_DATA;
					System.arraycopy(bytes, at, frame, CARS_HEADER_SIZE, length);
					if (!open || EmuConnectMgr.getInstance().writeBytes(nodeId, frame, frame.length) != 0) {
						throw new IOException("unable to write a CARS frame to node " + nodeId);
					}
				}
			}
		};

		private CarsFrameStream(String nodeId) {
			this.nodeId = nodeId;
		}

		@Override
		public TIStatus openStream(String message) {
			open = true;
			return new TIStatus(0);
		}

		@Override
		public TIStatus closeStream(String message) {
			open = false;
			return new TIStatus(0);
		}

		@Override
		public InputStream getDataIn() {
			return dataIn;
		}

		@Override
		public OutputStream getDataOut() {
			return dataOut;
		}

		@Override
		public void setDataIn(OutputStream os) {
			Logger2.debug(logTag, "setDataIn: the frames of node " + nodeId + " are read through EmuConnectMgr");
		}
	}

	/**
	 * @return the device as the DBUS family layer sees it: the same device, reached through a DBUS link over the
	 *         CARS frames of its node, opened the first time
	 */
	private synchronized TIDevice overLink(final TIDevice device) throws TimeoutException, IOException {
		if (device != linkedDevice) {
			if (linkedDevice != null) {
				((TINodeDBUS) linkView.getNode()).cleanup();
			}
			linkedDevice = null;
			final TINode node = new TINodeDBUS(new CarsFrameStream(device.getNodeId()));
			node.setNodeParams(device.getNodeId(), device.getNode().getDeviceName());
			linkView = (TIDevice) Proxy.newProxyInstance(TIDevice.class.getClassLoader(), new Class<?>[] { TIDevice.class },
					(proxy, method, args) -> {
						if (method.getName().equals("getNode")) {
							return node;
						}
						try {
							return method.invoke(device, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					});
			linkedDevice = device;
			Logger2.debug(logTag, "link opened to <" + device + ">");
		}
		return linkView;
	}

	private TIStatus run(TIDevice device, String jobName, Job job) {
		if ((device == null) || !(device.getNode() instanceof TINodeCarsEmu)) {
			Logger2.error(logTag, jobName + " refused: <" + device + "> is not reached through a CARS node");
			return new TIStatus(STATUS_NO_LINK);
		}
		TIDevice deviceOverLink;
		try {
			deviceOverLink = overLink(device);
		} catch (TimeoutException | IOException e) {
			Logger2.error(logTag, jobName + ": unable to open the link to <" + device + ">: " + e.getMessage());
			return new TIStatus(STATUS_LINK_FAILED);
		}
		return job.run(deviceOverLink);
	}

	@Override
	public void init(boolean virtualPowerCut, boolean allowSSNum, boolean allowFastCmdWrites) {
		Logger2.debug(logTag, "init virtualPowerCut=" + virtualPowerCut + " allowSSNum=" + allowSSNum
				+ " allowFastCmdWrites=" + allowFastCmdWrites);
		dbusComm.init(virtualPowerCut, allowSSNum, allowFastCmdWrites);
	}

	@Override
	public void shutDown() {
		Logger2.debug(logTag, "shutDown");
		synchronized (this) {
			if (linkedDevice != null) {
				((TINodeDBUS) linkView.getNode()).cleanup();
			}
			linkedDevice = null;
			linkView = null;
		}
		dbusComm.shutDown();
	}

	@Override
	public TIStatus deleteMultiAppTIVars(TIDevice device, List<TIVar> vars, TIProgressListener progressListener) {
		return run(device, "deleteMultiAppTIVars", linked -> dbusComm.deleteMultiAppTIVars(linked, vars, progressListener));
	}

	@Override
	public TIStatus sendVar(TIDevice device, TIVar var, boolean overwrite, TIProgressListener progressListener) {
		return run(device, "sendVar", linked -> dbusComm.sendVar(linked, var, overwrite, progressListener));
	}

	@Override
	public TIStatus sendOSUpdate(TIDevice device, TIVar osFile, TIProgressListener progressListener) {
		return run(device, "sendOSUpdate", linked -> dbusComm.sendOSUpdate(linked, osFile, progressListener));
	}

	@Override
	public TIStatus executeVar(TIDevice device, TIVar varToRun, TIProgressListener progressListener) {
		return run(device, "executeVar", linked -> dbusComm.executeVar(linked, varToRun, progressListener));
	}

	@Override
	public TIStatus getVar(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		return run(device, "getVar", linked -> dbusComm.getVar(linked, varToGet, progressListener));
	}

	@Override
	public TIStatus getANSVariable(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		return run(device, "getANSVariable", linked -> dbusComm.getANSVariable(linked, varToGet, progressListener));
	}

	@Override
	public TIStatus getAppMemBlock(TIDevice device, byte[] dataBlockToReturn, TIProgressListener progressListener) {
		return run(device, "getAppMemBlock", linked -> dbusComm.getAppMemBlock(linked, dataBlockToReturn, progressListener));
	}

	@Override
	public TIStatus getScreen(TIDevice device, TIImage image, TIProgressListener progressListener) {
		return run(device, "getScreen", linked -> dbusComm.getScreen(linked, image, progressListener));
	}

	@Override
	public TIStatus getDirectory(TIDevice device, TIDirectory directory, TIProgressListener progressListener) {
		return run(device, "getDirectory", linked -> dbusComm.getDirectory(linked, directory, progressListener));
	}

	@Override
	public TIStatus deleteVar(TIDevice device, TIVar varToDelete, TIProgressListener progressListener) {
		return run(device, "deleteVar", linked -> dbusComm.deleteVar(linked, varToDelete, progressListener));
	}

	@Override
	public TIStatus getStaticDeviceInfo(TIDevice device) {
		return run(device, "getStaticDeviceInfo", linked -> dbusComm.getStaticDeviceInfo(linked));
	}

	@Override
	public TIStatus getDynamicDeviceInfo(TIDevice device) {
		return run(device, "getDynamicDeviceInfo", linked -> dbusComm.getDynamicDeviceInfo(linked));
	}

	@Override
	public TIStatus sendKey(TIDevice device, int keyCode, TIProgressListener progressListener) {
		return run(device, "sendKey", linked -> dbusComm.sendKey(linked, keyCode, progressListener));
	}

	@Override
	public TIStatus sendScanCode(TIDevice device, byte scanCode, TIProgressListener progressListener) {
		return run(device, "sendScanCode", linked -> dbusComm.sendScanCode(linked, scanCode, progressListener));
	}

	@Override
	public TIStatus singleQuery(TIDevice device, int attribute, QueryResultInterface result) {
		return run(device, "singleQuery", linked -> dbusComm.singleQuery(linked, attribute, result));
	}

	@Override
	public TIStatus setOverwriteTimeout(TIDevice device, int seconds) {
		return run(device, "setOverwriteTimeout", linked -> dbusComm.setOverwriteTimeout(linked, seconds));
	}

	@Override
	public TIStatus setIDListValue(TIDevice device, byte[] value) {
		return run(device, "setIDListValue", linked -> dbusComm.setIDListValue(linked, value));
	}

	@Override
	public TIStatus getIDDeviceInfo(TIDevice device) {
		return run(device, "getIDDeviceInfo", linked -> dbusComm.getIDDeviceInfo(linked));
	}

	@Override
	public TIStatus singleSet(TIDevice device, int attribute, byte[] data) {
		return run(device, "singleSet", linked -> dbusComm.singleSet(linked, attribute, data));
	}

	@Override
	public void stopTransactions() {
		dbusComm.stopTransactions();
	}

	@Override
	public void continueTransactions() {
		dbusComm.continueTransactions();
	}

	@Override
	public boolean isAlive() {
		return dbusComm.isAlive();
	}
}
