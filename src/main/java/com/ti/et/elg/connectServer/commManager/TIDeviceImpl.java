package com.ti.et.elg.connectServer.commManager;

import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.TINodeDBUS;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Provides an implementation of the <code>TIDevice</code> interface: the record of one connected calculator that the
 * device layer fills in.
 */
public class TIDeviceImpl implements TIDevice {

	private static final String logTag = TIDeviceImpl.class.getSimpleName();

	private final ReentrantLock lock = new ReentrantLock();
	private final BooleanProperty emulated = new SimpleBooleanProperty(false);
	private TINode node = null;

	private String deviceName;
	private int productID = 0;
	private int deviceWidth = 96;
	private int deviceHeight = 64;
	private int hardwareVersion = 0;
	private String connectionID = null;
	private long serialNumber = 0;
	private volatile boolean underOSUpdate = false;
	private boolean osPresent = false;
	private String osVersion = "";
	private String bootVersion = "";
	private boolean exactMath = false;
	private int primaryLanguage = 0;
	private long freeRAM = 0;
	private long totalRAM = 0;
	private long freeFLASH = 0;
	private long totalFLASH = 0;

	public TIDeviceImpl(TINode node) {
		this.node = node;
		this.deviceName = node.getDeviceName();
	}

	/**
	 * A device reached over the given stream: a DBUS link is opened on it.
	 */
	public TIDeviceImpl(IOStreamInterface stream) {
		try {
			node = new TINodeDBUS(stream);
		} catch (TimeoutException e) {
			Logger2.error(logTag, "No answer from the device on the stream: " + e.getMessage());
		} catch (IOException e) {
			Logger2.error(logTag, "Unable to open a link on the stream: " + e.getMessage());
		}
	}

	@Override
	public ReentrantLock getLock() {
		return lock;
	}

	@Override
	public TINode getNode() {
		return node;
	}

	@Override
	public String getNodeId() {
		return (node != null) ? node.getNodeId() : null;
	}

	@Override
	public int getProductID() {
		return productID;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public int getHardwareVersion() {
		return hardwareVersion;
	}

	@Override
	public int getDeviceWidth() {
		return deviceWidth;
	}

	@Override
	public int getDeviceHeight() {
		return deviceHeight;
	}

	@Override
	public String getConnectionID() {
		return connectionID;
	}

	@Override
	public void setConnectionID(String connectionID) {
		this.connectionID = connectionID;
	}

	@Override
	public long getSerialNumber() {
		return serialNumber;
	}

	@Override
	public boolean isUnderOSUpdate() {
		return underOSUpdate;
	}

	@Override
	public void setUnderOSUpdate(boolean underOSUpdate) {
		this.underOSUpdate = underOSUpdate;
	}

	@Override
	public boolean isOSpresent() {
		return osPresent;
	}

	@Override
	public String getOSVersion() {
		return osVersion;
	}

	@Override
	public String getBootVersion() {
		return bootVersion;
	}

	@Override
	public BooleanProperty emulatedProperty() {
		return emulated;
	}

	@Override
	public boolean getExactMathCapability() {
		return exactMath;
	}

	@Override
	public long getFreeRAM() {
		return freeRAM;
	}

	@Override
	public long getTotalRAM() {
		return totalRAM;
	}

	@Override
	public long getFreeFLASH() {
		return freeFLASH;
	}

	@Override
	public long getTotalFLASH() {
		return totalFLASH;
	}

	@Override
	public int getPrimaryLanguage() {
		return primaryLanguage;
	}

	@Override
	public int setDeviceDynamicInformation(int primaryLanguage, long freeRAM, long totalRAM, long freeFLASH,
			long totalFLASH) {
		this.primaryLanguage = primaryLanguage;
		this.freeRAM = freeRAM;
		this.totalRAM = totalRAM;
		this.freeFLASH = freeFLASH;
		this.totalFLASH = totalFLASH;
		return 0;
	}

	@Override
	public int setDeviceInformation(int osVersionMinor, int osVersionMajor, int bootVersionMinor, int bootVersionMajor,
			int hardwareVersion, int primaryLanguage, long freeFLASH, boolean osPresent, int maxFlashFileSize,
			int maxRAMFileSize, int maxRAMPageNumber, int totalRAM, int totalFLASH, int serialPart3, int serialPart2,
			int serialPart1, int serialPart0, int maxVarNameLength, boolean underOSUpdate, boolean exactMath) {
		this.osVersion = String.format("%d.%02d", osVersionMajor, osVersionMinor);
		this.bootVersion = String.format("%d.%02d", bootVersionMajor, bootVersionMinor);
		this.hardwareVersion = hardwareVersion;
		this.primaryLanguage = primaryLanguage;
		this.freeFLASH = freeFLASH;
		this.osPresent = osPresent;
		this.totalRAM = totalRAM;
		this.totalFLASH = totalFLASH;
		this.serialNumber = ((long) (serialPart3 & 0xFFFF) << 48) | ((long) (serialPart2 & 0xFFFF) << 32)
				| ((long) (serialPart1 & 0xFFFF) << 16) | (serialPart0 & 0xFFFF);
		this.underOSUpdate = underOSUpdate;
		this.exactMath = exactMath;
		return 0;
	}

	/**
	 * Sets the name and, from it, the product ID and the screen size: 19 for the CE calculators (320x240), 21 for
	 * the TI-82 Advanced Edition Python, 15 for the TI-84 Plus C Silver Edition (320x240), 10 for the TI-84 Plus
	 * family and 4 for the TI-83 Plus family (96x64).
	 */
	@Override
	public void updateDBUSDeviceName(String deviceName) {
		this.deviceName = deviceName;
		if (deviceName.contains(" CE")) {
			productID = 19;
		} else if (deviceName.startsWith("TI-82")) {
			productID = 21;
		} else if (deviceName.startsWith("TI-84 Plus C")) {
			productID = 15;
		} else if (deviceName.startsWith("TI-84")) {
			productID = 10;
		} else if (deviceName.startsWith("TI-83 Plus")) {
			productID = 4;
		} else {
			productID = 0;
		}
		boolean colour = (productID == 19) || (productID == 21) || (productID == 15);
		deviceWidth = colour ? 320 : 96;
		deviceHeight = colour ? 240 : 64;
	}

	@Override
	public String toString() {
		return "TIDevice[" + deviceName + ", node " + getNodeId() + "]";
	}
}
