package com.ti.et.elg.connectServer.commManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Host files: their variables are read with a checksum check, and written back.
 */
class OneOrMultipleVarsInHostfileProcessingTest {

	@TempDir
	Path dir;

	private static CommManagerInterface cm;

	@BeforeAll
	static void configure() {
		cm = LinkTestSupport.startConnectServer(new LinkedBlockingQueue<>());
	}

	@Test
	void aFileHoldsSeveralVariablesAndADamagedFileMarksThem() throws Exception {
		byte[] file = LinkTestSupport.varFile(new Object[] { 5, "PROG", new byte[] { 1, 0, 0x41 } },
				new Object[] { 1, "]\u0001", new byte[] { 0, 0 } });
		List<TIVar> vars = cm.createTIVar(Files.write(dir.resolve("two.8xg"), file).toString());

		assertEquals(2, vars.size());
		assertEquals("PROG", vars.get(0).getDeviceFileName());
		assertEquals("L\u2082", vars.get(1).getDeviceFileName());
		assertEquals(1, vars.get(1).getVarType());
		assertEquals(115, vars.get(1).getOwnerCalculatorID());
		assertFalse(vars.get(0).isACorruptedVar());

		file[file.length - 5]++;
		vars = cm.createTIVar(Files.write(dir.resolve("bad.8xg"), file).toString());
		assertTrue(vars.get(0).isACorruptedVar() && vars.get(1).isACorruptedVar());
	}

	@Test
	void aFlashApplicationIsSavedAndReadBackPageByPage() throws Exception {
		byte[] app = new byte[20000];
		for (int i = 0; i < app.length; i++) {
			app[i] = (byte) (i * 7);
		}
		TIVarImpl var = new TIVarImpl(null, "MYAPP", null, 0, 0, 0, 0x24, true, 8, 115, true, 0);
		var.setData(app);
		var.setRevisionNumber("1.2");

		assertFalse(var.saveToFolder(dir.toString()).isFailure());
		TIVar read = cm.createTIVar(dir.resolve("MYAPP.8xk").toString()).get(0);

		assertEquals("MYAPP", read.getDeviceFileName());
		assertEquals(0x24, read.getVarType());
		assertEquals("1.2", read.getRevisionNumber());
		assertArrayEquals(app, read.getData());
		assertFalse(read.isACorruptedVar());
	}

	@Test
	void aPythonFileBecomesAnAppVarAndIsSavedBackAsPython() throws Exception {
		Path py = Files.write(dir.resolve("HELLO.py"), "print(1)\n".getBytes(StandardCharsets.UTF_8));
		TIVar var = cm.createTIVar(py.toString()).get(0);

		assertEquals("HELLO", var.getDeviceFileName());
		assertEquals(21, var.getVarType());
		assertTrue(var.isPythonAppVar());

		Path out = Files.createDirectories(dir.resolve("out"));
		var.setSavePythonAppVarAsPyFile(true);
		assertFalse(var.saveToFolder(out.toString()).isFailure());
		assertEquals("print(1)\r\n", Files.readString(out.resolve("HELLO.py")));
	}
}
