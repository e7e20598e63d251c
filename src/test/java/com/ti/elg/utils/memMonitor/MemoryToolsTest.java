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
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Runs the memory report converters in process and MemMonitor in a child JVM, checking the values
 * they print or log.
 */
class MemoryToolsTest {

	@TempDir
	Path dir;

	/**
	 * Captures System.out while main runs and restores it even if main throws. CRLF becomes LF so
	 * the expected strings hold on Windows.
	 */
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
		// Three header lines are skipped. The last field of each row loses " K" and values go
		// three per output row, so the fourth value opens a row ending in a comma.
		Path report = Files.writeString(dir.resolve("pc.txt"),
				"h1\nh2\nh3\n\"a\",\"b\",\"123,456 K\"\n\"x\",\"y\",\"789 K\"\n\"p\",\"q\",\"42\"\n\"z\",\"0 K\"\n");
		String csv = run(() -> ConvertRawPCMemoryReport.main(new String[] { report.toString() }));
		assertEquals("\"123,456\",\"789\",\"42\"\n\"0\",", csv);
	}

	@Test
	void macReportKeepsFirstFieldFourPerRow() throws Exception {
		// The header is skipped and leading spaces are trimmed. Values go four per row, so the
		// fifth value opens a new row.
		Path report = Files.writeString(dir.resolve("mac.txt"), "hdr\n  100 a\n200 b\n300 c c\n400 d\n500 e\n");
		String csv = run(() -> ConvertRawMacMemoryReport.main(new String[] { report.toString() }));
		assertEquals("100,200,300,400\n500,", csv);
		assertEquals("Provide 1 argument that specifies the full path to the file to convert\n",
				run(() -> ConvertRawMacMemoryReport.main(new String[0])));
	}

	/**
	 * The JVM and two children give 3 × 1000 KiB × 1024 = 3072000 bytes. The JVM and 60 children
	 * give 61 × 1.000 (1000 in German) × 1024 = 62464000 bytes.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', quoteCharacter = '"', value = {
			// two children, each process uses 1000 KiB
			"printf '101\\n102\\n' | 1000 | en | 3072000",
			// 60 children (a listing longer than 512 bytes), the memory value with the German grouping separator
			"seq 10000001 10000060 | 1.000 | de | 62464000" })
	void memMonitorSumsTheProcessTree(String children, String rss, String language, long total) throws Exception {
		// pgrep and ps stand-ins: the JVM has the given children, which have none
		Path bin = Files.createDirectories(dir.resolve("bin"));
		// pgrep lists nothing for 101, 102 or any eight-character pid and the given list for any
		// other pid, so only the JVM has children.
		Files.writeString(bin.resolve("pgrep"), "#!/bin/sh\ncase \"$2\" in 101|102|????????) ;; *) " + children + ";; esac\n");
		// ps prints a header, then the given RSS beside the pid passed as its sixth argument.
		Files.writeString(bin.resolve("ps"), "#!/bin/sh\necho '  RSS   PID'\necho \"  " + rss + " $6\"\n");
		bin.resolve("pgrep").toFile().setExecutable(true);
		bin.resolve("ps").toFile().setExecutable(true);
		Files.createDirectories(dir.resolve("Logs"));

		// A child JVM is used so the scripts on PATH and the language setting apply. It writes
		// Logs/MemMonitor.log under its working directory.
		ProcessBuilder pb = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
				"-Duser.language=" + language, "-cp", System.getProperty("java.class.path"), MemMonitor.class.getName());
		pb.directory(dir.toFile());
		pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		pb.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile());
		assertEquals(0, pb.start().waitFor());

		List<String> log = Files.readAllLines(dir.resolve("Logs/MemMonitor.log"));
		assertTrue(log.stream().anyMatch(line -> line.endsWith("TOTAL MEMORY = (Bytes) " + total)), log.toString());
	}

	@Test
	void memMonitorSumsAfreshEachTime() {
		long first = MemMonitor.sumProcessMemory();
		long second = MemMonitor.sumProcessMemory();
		// A second sum that built on the first would come to about twice it, so the limit is 1.5×.
		assertTrue(first > 0 && second < first * 3 / 2, first + " then " + second);
	}
}
