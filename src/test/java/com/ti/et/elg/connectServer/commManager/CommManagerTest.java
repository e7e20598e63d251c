package com.ti.et.elg.connectServer.commManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.autoDetect.mock.TINodeMock;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Connect Server jobs, wired as TISmartviewApp.start and setupComm wire them, with the calculator end of the
 * stand-in emulator on the other side of the pipe.
 */
class CommManagerTest {

	/**
	 * The size and free-RAM checks below depend only on the length of this array, 5.
	 */
	private static final byte[] PROGRAM = { 3, 0, (byte) 0xDE, 0x41, 0x3F };

	/**
	 * Shared by every test: the server started in connect() reports into it, and the calculator
	 * end records the keys it receives into the queue below.
	 */
	private static final BlockingQueue<TIDevice> connected = new LinkedBlockingQueue<>();
	private static final BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();
	private static LinkTestSupport calculator;
	private static CommManagerInterface cm;
	private static TIDevice device;

	@TempDir
	static Path dir;

	/** records the errors a job reports */
	static final class Errors extends SilentProgressListener {
		final List<Integer> codes = new ArrayList<>();

		@Override
		public void reportError(TIDevice device, String detail, TIStatus status) {
			codes.add(status.getStatusCode());
		}
	}

	@BeforeAll
	static void connect() throws Exception {
		cm = LinkTestSupport.startConnectServer(connected);

		calculator = LinkTestSupport.newCalculator("TI84");
		// The listener is set before connecting, so no key sent afterwards can go unrecorded.
		calculator.setKeyListener(keys::add);
		calculator.connect(false);
		// device is null if nothing connects within 20 s. Only the first test asserts this, so the
		// other tests then fail on a null device.
		device = connected.poll(20, TimeUnit.SECONDS);
	}

	@AfterAll
	static void close() throws Exception {
		calculator.close();
	}

	private static TIVar find(String name) {
		return LinkTestSupport.find(device, name);
	}

	@Test
	void aCalculatorConnectsAndIsReported() {
		assertNotNull(device);
		assertEquals("TI-84 Plus", device.getDeviceName());
		assertEquals(10, device.getProductID());
		assertEquals(3, device.getHardwareVersion());
		assertEquals("2.55", device.getOSVersion());
		assertEquals("1.02", device.getBootVersion());
		assertEquals(0x100000, device.getTotalFLASH());
		assertEquals(9, device.getPrimaryLanguage());
		assertTrue(device.isOSpresent());
		assertTrue(cm.getConnectedDevices().contains(device));
	}

	@Test
	void aVariableIsSentFromAHostFileAndNotOverwritten() throws Exception {
		Errors errors = new Errors();
		// The variable is written to a host file and read back, so the send also goes through
		// host-file parsing.
		Path file = Files.write(dir.resolve("PROG.8xp"), LinkTestSupport.varFile(new Object[] { 5, "PROG", PROGRAM }));
		List<TIVar> sent = cm.createTIVar(file.toString());
		cm.sendVar(device, sent, errors);
		try {
			// The first send must report nothing.
			assertEquals(List.of(), errors.codes);
			TIVar onDevice = find("PROG");
			assertEquals(5, onDevice.getVarType());
			assertEquals(PROGRAM.length, onDevice.getDataSize());
			// Free RAM drops by exactly the data size: 24300 - 5 = 24295 for this program.
			assertEquals(24300 - PROGRAM.length, device.getFreeRAM());

			// errors keeps its codes, and the first send left it empty, so the list holds only the
			// second send's code.
			cm.sendVar(device, sent, errors);
			assertEquals(List.of(107), errors.codes);
		} finally {
			// The deletion runs even when an assert fails, so other tests start without PROG. A
			// fresh Errors keeps the checked list unchanged.
			cm.deleteVar(device, Collections.singletonList(find("PROG")), new Errors());
		}
	}

	@Test
	void aVariableTooBigForTheFreeRAMIsRefused() {
		TIVar big = cm.createTIVar(null, "BIG", null, 0, 0, 0, 5, false, 8, 115, false, 0);
		// 30000 bytes is more than the 24300 free bytes the previous test starts from. The send
		// must be refused, and find must not see BIG.
		big.setData(new byte[30000]);
		Errors errors = new Errors();
		cm.sendVar(device, Collections.singletonList(big), errors);
		assertEquals(List.of(116), errors.codes);
		assertEquals(null, find("BIG"));
	}

	@Test
	void keysReachTheCalculator() throws Exception {
		Errors errors = new Errors();
		cm.sendKey(device, 0x09, errors);
		cm.sendKey(device, 0x05, errors);
		assertEquals(List.of(), errors.codes);
		// Polling with a time-out allows the calculator end to receive the keys after sendKey
		// returns. The keys must arrive in the order sent.
		assertEquals(Integer.valueOf(0x09), keys.poll(5, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(0x05), keys.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void theExamModeQueryNeedsACECalculator() {
		assertEquals(1, cm.getDeviceOutOfExamMode(device, new Errors()).getStatusCode());

		// The CE device comes from a mock node, not from the link, and its device info must load
		// (status 0) before the exam query.
		TINodeMock node = new TINodeMock();
		node.setNodeParams("mock1", "TI-84 Plus CE");
		TIDevice ce = cm.createTIDevice(node);
		assertEquals(0, cm.getDeviceInfo(ce).getStatusCode());
		assertEquals(10, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());

		cm.setSingleDeviceAttribute(ce, (short) 84, new byte[] { 1 });
		assertEquals(27, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());

		// This send's result is not checked. It comes before attribute 84 is set again, and that
		// set must succeed.
		TIVar zoom = cm.createTIVar(null, "RclWindw", null, 0, 0, 0, 16, false, 8, 115, false, 0);
		zoom.setData(new byte[] { 0, 1, 2 });
		cm.sendVar(ce, Collections.singletonList(zoom), new Errors());
		assertFalse(cm.setSingleDeviceAttribute(ce, (short) 84, new byte[] { 1 }).isFailure());
		QueryResultHolder inExam = new QueryResultHolder();
		cm.querySingleDeviceAttribute(ce, (short) 84, inExam);
		assertEquals(1, inExam.getQueryResult());

		// After a query that returns 0, attribute 84 reads 0, so the query itself clears it.
		assertEquals(0, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());
		QueryResultHolder afterwards = new QueryResultHolder();
		cm.querySingleDeviceAttribute(ce, (short) 84, afterwards);
		assertEquals(0, afterwards.getQueryResult());
	}
}
