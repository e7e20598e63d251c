package com.ti.et.elg.connectServer.deviceComm.mock;

import com.ti.et.elg.connectServer.commManager.TIVarImpl;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Device layer of the mock nodes (node type 0, {@code TINodeMock}): each mock device is an in-memory CE calculator
 * with its variables, its free memory, its attributes (busy 0x38, last error 0x4A, exam mode 84) and the keys it
 * received. A variable received from the computer ends the exam mode, as on the calculator.
 */
public class DeviceCommMock implements DeviceCommInterface {

	private static final String logTag = DeviceCommMock.class.getSimpleName();

	private static final int ATTRIBUTE_BUSY = 0x38;
	private static final int ATTRIBUTE_LAST_ERROR = 0x4A;
	private static final int ATTRIBUTE_EXAM_MODE = 84;
	private static final int TYPE_APPVAR = 0x15;
	private static final int TOTAL_RAM = 154000;
	private static final int TOTAL_FLASH = 3 * 1024 * 1024;

	/** one variable of a mock calculator */
	private static final class MockVar {
		private final String displayName;
		private final int type;
		private final int version;
		private final boolean archived;
		private final byte[] data;

		private MockVar(String displayName, int type, int version, boolean archived, byte[] data) {
			this.displayName = displayName;
			this.type = type;
			this.version = version;
			this.archived = archived;
			this.data = Arrays.copyOf(data, data.length);
		}
	}

	/** the memory of one mock calculator */
	private static final class MockCalculator {
		private final Map<String, MockVar> vars = new LinkedHashMap<>();
		private final Map<Integer, Long> attributes = new HashMap<>();
		private byte[] ans = { 0x00, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0 };
		private String osVersion = "5.80";

		private MockCalculator() {
			attributes.put(ATTRIBUTE_BUSY, 0L);
			attributes.put(ATTRIBUTE_LAST_ERROR, 0L);
			attributes.put(ATTRIBUTE_EXAM_MODE, 0L);
		}

		private long used(boolean archived) {
			long used = 0;
			for (MockVar var : vars.values()) {
				if (var.archived == archived) {
					used += var.data.length;
				}
			}
			return used;
		}
	}

	private final Map<TIDevice, MockCalculator> calculators = new IdentityHashMap<>();
	private volatile boolean running = true;

	private synchronized MockCalculator calculator(TIDevice device) {
		MockCalculator calculator = calculators.get(device);
		if (calculator == null) {
			calculator = new MockCalculator();
			calculators.put(device, calculator);
		}
		return calculator;
	}

	/** records the status as the device's last error */
	private TIStatus status(TIDevice device, int code) {
		if (code != 0) {
			calculator(device).attributes.put(ATTRIBUTE_LAST_ERROR, (long) code);
		}
		return new TIStatus(code);
	}

	/** one job on the memory of a mock calculator, returning its status code */
	private interface Job {
		int run(MockCalculator calculator);
	}

	/** runs the job on the device's memory while the transactions are not stopped */
	private TIStatus run(TIDevice device, Job job) {
		int code = 0;
		if (running) {
			MockCalculator calculator = calculator(device);
			synchronized (calculator) {
				code = job.run(calculator);
			}
		}
		return status(device, code);
	}

	@Override
	public void init(boolean virtualPowerCut, boolean allowSSNum, boolean allowFastCmdWrites) {
		running = true;
	}

	@Override
	public synchronized void shutDown() {
		calculators.clear();
	}

	@Override
	public TIStatus getStaticDeviceInfo(TIDevice device) {
		String name = (device.getNode().getDeviceName() != null) ? device.getNode().getDeviceName() : "TI-84 Plus CE";
		device.updateDBUSDeviceName(name);
		String[] os = calculator(device).osVersion.split("\\.");
		String nodeId = (device.getNodeId() != null) ? device.getNodeId() : "";
		return status(device, device.setDeviceInformation(Integer.parseInt(os[1]), Integer.parseInt(os[0]), 0, 5, 9,
				9, TOTAL_FLASH - calculator(device).used(true), true, 240, 320, 16, TOTAL_RAM, TOTAL_FLASH, 0, 0, 0,
				nodeId.hashCode() & 0xFFFF, 8, false, "TI-83 Premium CE".equals(name)));
	}

	@Override
	public TIStatus getDynamicDeviceInfo(TIDevice device) {
		MockCalculator calculator = calculator(device);
		return status(device, device.setDeviceDynamicInformation(device.getPrimaryLanguage(),
				TOTAL_RAM - calculator.used(false), TOTAL_RAM, TOTAL_FLASH - calculator.used(true), TOTAL_FLASH));
	}

	@Override
	public TIStatus getIDDeviceInfo(TIDevice device) {
		device.setConnectionID("mock-" + device.getNodeId());
		return status(device, 0);
	}

	@Override
	public TIStatus getDirectory(TIDevice device, TIDirectory directory, TIProgressListener progressListener) {
		TIStatus status = run(device, calculator -> {
			for (Map.Entry<String, MockVar> entry : calculator.vars.entrySet()) {
				MockVar var = entry.getValue();
				boolean flashObject = TIVarImpl.isVarAFlashObject(var.type);
				directory.addVar(ConnectServerFactory.getCommManager().createTIVar(null, var.displayName,
						entry.getKey().getBytes(StandardCharsets.ISO_8859_1), var.data.length, var.version, 0,
						var.type, var.archived, 8, 115, flashObject, TIVar.APPVAR_ID.NONE.intValue()));
			}
			return 0;
		});
		if (running) {
			getDynamicDeviceInfo(device);
		}
		return status;
	}

	@Override
	public TIStatus getVar(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		return run(device, calculator -> {
			MockVar var = calculator.vars.get(varToGet.getObjectName());
			if (var == null || var.type != varToGet.getVarType()) {
				return 7;
			}
			varToGet.setData(Arrays.copyOf(var.data, var.data.length));
			varToGet.setVarFlagArchive(var.archived);
			return 0;
		});
	}

	@Override
	public TIStatus sendVar(TIDevice device, TIVar var, boolean overwrite, TIProgressListener progressListener) {
		return run(device, calculator -> {
			MockVar old = calculator.vars.get(var.getObjectName());
			if (old != null && !overwrite) {
				return 107;
			}
			byte[] data = (var.getData() != null) ? var.getData() : new byte[0];
			long free = (var.isVarFlagArchive() ? TOTAL_FLASH : TOTAL_RAM) - calculator.used(var.isVarFlagArchive())
					+ ((old != null && old.archived == var.isVarFlagArchive()) ? old.data.length : 0);
			if (data.length > free) {
				return 116;
			}
			calculator.vars.put(var.getObjectName(), new MockVar(var.getDeviceFileName(), var.getVarType(),
					var.getVarVersion(), var.isVarFlagArchive(), data));
			calculator.attributes.put(ATTRIBUTE_EXAM_MODE, 0L);
			return 0;
		});
	}

	@Override
	public TIStatus deleteVar(TIDevice device, TIVar varToDelete, TIProgressListener progressListener) {
		return run(device, calculator -> {
			MockVar var = calculator.vars.get(varToDelete.getObjectName());
			if (var == null || var.type != varToDelete.getVarType()) {
				return 47;
			}
			calculator.vars.remove(varToDelete.getObjectName());
			return 0;
		});
	}

	@Override
	public TIStatus deleteMultiAppTIVars(TIDevice device, List<TIVar> vars, TIProgressListener progressListener) {
		TIStatus result = new TIStatus(0);
		for (TIVar var : vars) {
			TIStatus status = deleteVar(device, var, progressListener);
			if (status.isFailure()) {
				result = status;
			}
		}
		return result;
	}

	@Override
	public TIStatus sendOSUpdate(TIDevice device, TIVar osFile, TIProgressListener progressListener) {
		if (running) {
			if (!osFile.getRevisionNumber().matches("\\d+\\.\\d+")) {
				return status(device, 7);
			}
			calculator(device).osVersion = osFile.getRevisionNumber();
			getStaticDeviceInfo(device);
		}
		return status(device, 0);
	}

	@Override
	public TIStatus executeVar(TIDevice device, TIVar varToRun, TIProgressListener progressListener) {
		return run(device, calculator -> {
			if (!calculator.vars.containsKey(varToRun.getObjectName())) {
				return 7;
			}
			Logger2.debug(logTag, "Run " + varToRun + " on <" + device + ">");
			return 0;
		});
	}

	@Override
	public TIStatus getANSVariable(TIDevice device, TIVar varToGet, TIProgressListener progressListener) {
		if (running) {
			byte[] ans = calculator(device).ans;
			varToGet.setData(Arrays.copyOf(ans, ans.length));
		}
		return status(device, 0);
	}

	@Override
	public TIStatus getAppMemBlock(TIDevice device, byte[] dataBlockToReturn, TIProgressListener progressListener) {
		Logger2.debug(logTag, "getAppMemBlock: the mock calculator holds no application memory");
		return status(device, 1);
	}

	@Override
	public TIStatus getScreen(TIDevice device, TIImage image, TIProgressListener progressListener) {
		if (running) {
			BufferedImage screen = new BufferedImage(device.getDeviceWidth(), device.getDeviceHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = screen.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(screen, "png", png);
			} catch (IOException e) {
				Logger2.error(logTag, "Unable to encode the screen", e);
				return status(device, 1);
			}
			image.setPixelsWide((short) screen.getWidth());
			image.setPixelsHeight((short) screen.getHeight());
			image.setImageData(png.toByteArray());
		}
		return status(device, 0);
	}

	@Override
	public TIStatus sendKey(TIDevice device, int keyCode, TIProgressListener progressListener) {
		if (running) {
			Logger2.debug(logTag, "Key " + keyCode + " on <" + device + ">");
		}
		return status(device, 0);
	}

	@Override
	public TIStatus sendScanCode(TIDevice device, byte scanCode, TIProgressListener progressListener) {
		return sendKey(device, scanCode & 0xFF, progressListener);
	}

	@Override
	public TIStatus singleQuery(TIDevice device, int attribute, QueryResultInterface result) {
		MockCalculator calculator = calculator(device);
		synchronized (calculator) {
			Long value = calculator.attributes.get(attribute);
			if (value == null) {
				return new TIStatus(1);
			}
			if (result != null) {
				result.setQueryResult(value);
			}
		}
		return new TIStatus(0);
	}

	@Override
	public TIStatus singleSet(TIDevice device, int attribute, byte[] data) {
		long value = 0;
		for (int i = data.length - 1; i >= 0; i--) {
			value = (value << 8) | (data[i] & 0xFF);
		}
		MockCalculator calculator = calculator(device);
		synchronized (calculator) {
			calculator.attributes.put(attribute, value);
		}
		return new TIStatus(0);
	}

	@Override
	public TIStatus setOverwriteTimeout(TIDevice device, int seconds) {
		Logger2.debug(logTag, "Overwrite time-out of <" + device + ">: " + seconds + " s");
		return new TIStatus(0);
	}

	@Override
	public TIStatus setIDListValue(TIDevice device, byte[] value) {
		MockCalculator calculator = calculator(device);
		synchronized (calculator) {
			calculator.vars.put("IDList", new MockVar("IDList", TYPE_APPVAR, 0, true, value));
		}
		return new TIStatus(0);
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
