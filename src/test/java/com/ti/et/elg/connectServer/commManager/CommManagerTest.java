package com.ti.et.elg.connectServer.commManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.autoDetect.mock.TINodeMock;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.ioStream.IOStreamPlugin.IOStreamPluginChannel;

import java.io.InputStream;
import java.io.OutputStream;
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

	private static final byte[] PROGRAM = { 3, 0, (byte) 0xDE, 0x41, 0x3F };

	private static final BlockingQueue<TIDevice> connected = new LinkedBlockingQueue<>();
	private static final BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();
	private static LinkTestSupport calculator;
	private static IOStreamPluginChannel stream;
	private static CommManagerInterface cm;
	private static TIDevice device;

	@TempDir
	static Path dir;

	/** records the errors a job reports */
	static final class Errors implements TIProgressListener {
		final List<Integer> codes = new ArrayList<>();

		@Override
		public void setOverallCompletionCount(int totalSteps, int currentStep) {
		}

		@Override
		public void setPercentage(int percentage) {
		}

		@Override
		public void reportError(TIDevice device, String detail, TIStatus status) {
			codes.add(status.getStatusCode());
		}
	}

	@BeforeAll
	static void connect() throws Exception {
		cm = LinkTestSupport.startConnectServer(connected);

		calculator = LinkTestSupport.newCalculator("TI84");
		calculator.setKeyListener(keys::add);
		stream = new IOStreamPluginChannel();
		stream.openStream("TI84");
		stream.setPipe(calculator.getPipe());
		calculator.setDataIn(stream.getDataOut());
		((EmuConnectMgr) ConnectServerFactory.getAutoDetect()).connectEmulatedDevice(stream, false, "TI84", () -> { });
		device = connected.poll(20, TimeUnit.SECONDS);
	}

	@AfterAll
	static void close() throws Exception {
		calculator.close();
	}

	private static List<TIVar> sendProgram(Errors errors) throws Exception {
		Path file = Files.write(dir.resolve("PROG.8xp"), LinkTestSupport.varFile(new Object[] { 5, "PROG", PROGRAM }));
		List<TIVar> vars = cm.createTIVar(file.toString());
		cm.sendVar(device, vars, errors);
		return vars;
	}

	private static TIVar find(String name) {
		TIDirectory directory = cm.createTIDirectory();
		cm.getDirectory(device, directory, new Errors());
		for (TIVar var : directory.getTIVars()) {
			if (var.getDeviceFileName().equals(name)) {
				return var;
			}
		}
		return null;
	}

	private static void delete(TIVar var, Errors errors) {
		cm.deleteVar(device, Collections.singletonList(var), errors);
	}

	@Test
	void aCalculatorConnectsAndIsReported() {
		assertNotNull(device);
		assertEquals("TI-84 Plus", device.getDeviceName());
		assertEquals(10, device.getProductID());
		assertEquals(3, device.getHardwareVersion());
		assertEquals("2.55", device.getOSVersion());
		assertTrue(device.isOSpresent());
		assertTrue(cm.getConnectedDevices().contains(device));
	}

	@Test
	void theDirectoryListsTheSystemSettingsAndTheFreeRAM() {
		TIVar window = find("Window");
		assertNotNull(window);
		assertEquals(0x0F, window.getVarType());
		assertEquals(1 + 7 * 9, window.getData().length);
		assertNotNull(find("TblSet"));
		assertEquals(0x10, find("RclWindw").getVarType());
		assertEquals(24300, device.getFreeRAM());
	}

	@Test
	void aVariableIsSentFromAHostFileAndNotOverwritten() throws Exception {
		Errors errors = new Errors();
		List<TIVar> sent = sendProgram(errors);
		try {
			assertEquals(List.of(), errors.codes);
			TIVar onDevice = find("PROG");
			assertEquals(5, onDevice.getVarType());
			assertEquals(PROGRAM.length, onDevice.getDataSize());
			assertEquals(24300 - PROGRAM.length, device.getFreeRAM());

			cm.sendVar(device, sent, errors);
			assertEquals(List.of(107), errors.codes);
		} finally {
			delete(find("PROG"), new Errors());
		}
	}

	@Test
	void aVariableIsGotBackToAFile() throws Exception {
		sendProgram(new Errors());
		TIVar onDevice = find("PROG");
		try {
			Errors errors = new Errors();
			cm.getVar(device, Collections.singletonList(onDevice), errors);
			assertEquals(List.of(), errors.codes);
			assertArrayEquals(PROGRAM, onDevice.getData());

			Path folder = Files.createDirectories(dir.resolve("out"));
			assertFalse(onDevice.saveToFolder(folder.toString()).isFailure());
			TIVar saved = cm.createTIVar(folder.resolve("PROG.8xp").toString()).get(0);
			assertEquals("PROG", saved.getDeviceFileName());
			assertEquals(5, saved.getVarType());
			assertArrayEquals(PROGRAM, saved.getData());
			assertFalse(saved.isACorruptedVar());
		} finally {
			delete(onDevice, new Errors());
		}
	}

	@Test
	void aVariableIsDeletedAndASecondDeleteIsRefused() throws Exception {
		sendProgram(new Errors());
		TIVar onDevice = find("PROG");
		Errors errors = new Errors();
		delete(onDevice, errors);
		assertEquals(List.of(), errors.codes);
		assertEquals(null, find("PROG"));

		delete(onDevice, errors);
		assertEquals(List.of(47), errors.codes);
	}

	@Test
	void aVariableTooBigForTheFreeRAMIsRefused() {
		TIVar big = cm.createTIVar(null, "BIG", null, 0, 0, 0, 5, false, 8, 115, false, 0);
		big.setData(new byte[30000]);
		Errors errors = new Errors();
		cm.sendVar(device, Collections.singletonList(big), errors);
		assertEquals(List.of(116), errors.codes);
		assertEquals(null, find("BIG"));
	}

	@Test
	void theDeviceInformationIsRead() {
		assertEquals(0, cm.getDeviceInfo(device).getStatusCode());
		assertEquals("1.02", device.getBootVersion());
		assertEquals(0x100000, device.getTotalFLASH());
		assertEquals(0, cm.getDeviceDynamicInfo(device).getStatusCode());
		assertEquals(9, device.getPrimaryLanguage());
	}

	@Test
	void keysReachTheCalculator() throws Exception {
		Errors errors = new Errors();
		cm.sendKey(device, 0x09, errors);
		cm.sendKey(device, 0x05, errors);
		assertEquals(List.of(), errors.codes);
		assertEquals(Integer.valueOf(0x09), keys.poll(5, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(0x05), keys.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void theExamModeQueryNeedsACECalculator() {
		assertEquals(1, cm.getDeviceOutOfExamMode(device, new Errors()).getStatusCode());

		TINodeMock node = new TINodeMock();
		node.setNodeParams("mock1", "TI-84 Plus CE");
		TIDevice ce = cm.createTIDevice(node);
		assertEquals(0, cm.getDeviceInfo(ce).getStatusCode());
		assertEquals(10, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());

		cm.setSingleDeviceAttribute(ce, (short) 84, new byte[] { 1 });
		assertEquals(27, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());

		TIVar zoom = cm.createTIVar(null, "RclWindw", null, 0, 0, 0, 16, false, 8, 115, false, 0);
		zoom.setData(new byte[] { 0, 1, 2 });
		cm.sendVar(ce, Collections.singletonList(zoom), new Errors());
		assertFalse(cm.setSingleDeviceAttribute(ce, (short) 84, new byte[] { 1 }).isFailure());
		QueryResultHolder inExam = new QueryResultHolder();
		cm.querySingleDeviceAttribute(ce, (short) 84, inExam);
		assertEquals(1, inExam.getQueryResult());

		assertEquals(0, cm.getDeviceOutOfExamMode(ce, new Errors()).getStatusCode());
		QueryResultHolder afterwards = new QueryResultHolder();
		cm.querySingleDeviceAttribute(ce, (short) 84, afterwards);
		assertEquals(0, afterwards.getQueryResult());
	}

	@Test
	void aPacketWithAWrongChecksumIsAnsweredWithAnError() throws Exception {
		device.getLock().lock();
		try {
			OutputStream out = stream.getDataOut();
			out.write(new byte[] { 0x23, (byte) 0xC9, 1, 0, 0x42, 0x43, 0x00 });
			out.flush();
			byte[] answer = new byte[4];
			InputStream in = stream.getDataIn();
			for (int i = 0; i < 4; i++) {
				answer[i] = (byte) in.read();
			}
			assertArrayEquals(new byte[] { 0x73, 0x5A, 0, 0 }, answer);
		} finally {
			device.getLock().unlock();
		}
		assertNotNull(find("Window"));
	}
}
