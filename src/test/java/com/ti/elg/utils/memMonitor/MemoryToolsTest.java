package com.ti.elg.utils.memMonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryToolsTest {

	@TempDir
	Path dir;

	private String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString().replace("\r\n", "\n");
	}

	@Test
	void pcReportKeepsLastQuotedFieldWithoutKiloSuffix() throws Exception {
		Path report = Files.writeString(dir.resolve("pc.txt"),
				"h1\nh2\nh3\n\"a\",\"b\",\"123,456 K\"\n\"x\",\"y\",\"789 K\"\n\"p\",\"q\",\"42\"\n\"z\",\"0 K\"\n");
		String csv = run(() -> ConvertRawPCMemoryReport.main(new String[] { report.toString() }));
		assertEquals("\"123,456\",\"789\",\"42\"\n\"0\",", csv);
	}

	@Test
	void macReportKeepsFirstFieldFourPerRow() throws Exception {
		Path report = Files.writeString(dir.resolve("mac.txt"), "hdr\n  100 a\n200 b\n300 c c\n400 d\n500 e\n");
		String csv = run(() -> ConvertRawMacMemoryReport.main(new String[] { report.toString() }));
		assertEquals("100,200,300,400\n500,", csv);
		assertEquals("Provide 1 argument that specifies the full path to the file to convert\n",
				run(() -> ConvertRawMacMemoryReport.main(new String[0])));
	}

	@Test
	void memMonitorSumsTheProcessTree() throws Exception {
		// pgrep and ps stand-ins: the JVM has two children, each process uses 1000 KiB
		Path bin = Files.createDirectories(dir.resolve("bin"));
		Files.writeString(bin.resolve("pgrep"), "#!/bin/sh\ncase \"$2\" in 101|102) ;; *) printf '101\\n102\\n';; esac\n");
		Files.writeString(bin.resolve("ps"), "#!/bin/sh\necho '  RSS   PID'\necho \"  1000 $6\"\n");
		bin.resolve("pgrep").toFile().setExecutable(true);
		bin.resolve("ps").toFile().setExecutable(true);
		Files.createDirectories(dir.resolve("Logs"));

		ProcessBuilder pb = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), "-cp",
				System.getProperty("java.class.path"), MemMonitor.class.getName());
		pb.directory(dir.toFile());
		pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		pb.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile());
		assertEquals(0, pb.start().waitFor());

		List<String> log = Files.readAllLines(dir.resolve("Logs/MemMonitor.log"));
		assertTrue(log.stream().anyMatch(line -> line.endsWith("TOTAL MEMORY = (Bytes) 3072000")), log.toString());
	}
}
