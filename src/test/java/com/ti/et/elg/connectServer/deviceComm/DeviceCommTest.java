package com.ti.et.elg.connectServer.deviceComm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.commManager.SilentProgressListener;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The CE link: a TI84PCE calculator end wired as TISmartviewApp.setupComm wires an ELG emulator (CARS mode pipe
 * channel, native connect, TINodeCarsEmu), the jobs going through ConnectServerFactory to DeviceComm.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceCommTest {

	private static final BlockingQueue<TIDevice> connected = new LinkedBlockingQueue<>();
	private static LinkTestSupport calculator;
	private static CommManagerInterface cm;
	private static TIDevice device;

	/**
	 * Used by start() and by the reconnect test. Returns null if no device is reported within 20
	 * s.
	 */
	private static TIDevice connect() throws Exception {
		calculator.connect(true);
		return connected.poll(20, TimeUnit.SECONDS);
	}

	@BeforeAll
	static void start() throws Exception {
		// Loaded before the server starts. If the library is absent, UnsatisfiedLinkError fails
		// every test in the class.
		System.loadLibrary("NativeConnectServer");
		cm = LinkTestSupport.startConnectServer(connected);
		calculator = LinkTestSupport.newCalculator("TI84PCE");
		device = connect();
	}

	@AfterAll
	static void close() throws Exception {
		calculator.close();
	}

	@Test
	@Order(1)
	void aCEEmulatorConnectsThroughItsCarsNode() {
		assertNotNull(device);
		assertEquals(1, device.getNode().getNodeType());
		assertEquals("TI-84 Plus CE", device.getDeviceName());
		assertEquals(19, device.getProductID());
		assertEquals("5.08", device.getOSVersion());
	}

	@Test
	@Order(2)
	void aVariableLargerThanAFrameGoesBothWays() {
		// 0xFFFF = 65535 bytes. The i * 7 pattern makes a dropped or shifted byte show up in the
		// array comparison.
		byte[] data = new byte[0xFFFF];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		TIVar big = cm.createTIVar(null, "BIG", "BIG".getBytes(), 0, 0, 0, 0x15, true, 8, 115, false, 0);
		big.setData(data);
		cm.sendVar(device, Collections.singletonList(big), new SilentProgressListener());
		TIVar onDevice = LinkTestSupport.find(device, "BIG");
		assertEquals(data.length, onDevice.getDataSize());
		// getVar fills onDevice's data in place, and the next assert reads it from there.
		cm.getVar(device, Collections.singletonList(onDevice), new SilentProgressListener());
		assertArrayEquals(data, onDevice.getData());
		// Deleted so the later tests and the reconnect do not see BIG.
		cm.deleteVar(device, Collections.singletonList(onDevice), new SilentProgressListener());
		assertNull(LinkTestSupport.find(device, "BIG"));
	}

	@Test
	@Order(3)
	void aVariableTheCalculatorHasIsNotOverwritten() {
		List<Integer> errors = new ArrayList<>();
		SilentProgressListener listener = new SilentProgressListener() {
			@Override
			public void reportError(TIDevice failed, String detail, TIStatus status) {
				errors.add(status.getStatusCode());
			}
		};
		TIVar prog = cm.createTIVar(null, "PROG", "PROG".getBytes(), 0, 0, 0, 5, false, 8, 115, false, 0);
		prog.setData(new byte[] { 1, 0, 0x41 });
		// The same listener also collects errors from the second send and from the delete. Only
		// the second send may report a code.
		cm.sendVar(device, Collections.singletonList(prog), listener);
		cm.sendVar(device, Collections.singletonList(prog), listener);
		cm.deleteVar(device, Collections.singletonList(LinkTestSupport.find(device, "PROG")), listener);
		assertEquals(List.of(107), errors);
	}

	@Test
	@Order(4)
	void aDisconnectedCEEmulatorIsReportedAndConnectsAgain() throws Exception {
		EmuConnectMgr.getInstance().disconnectEmulatedDevice();
		long end = System.currentTimeMillis() + 10000;
		// The disconnect completes asynchronously. Polling in 20 ms steps for up to 10 s, the
		// assert below still runs if the wait times out.
		while (EmuConnectMgr.getInstance().isEmulatorConnected() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(cm.getConnectedDevices().isEmpty());

		TIDevice again = connect();
		assertEquals("TI-84 Plus CE", again.getDeviceName());
		// Window is listed again, which shows the variable listing works after the reconnect.
		assertNotNull(LinkTestSupport.find(again, "Window"));
	}
}
