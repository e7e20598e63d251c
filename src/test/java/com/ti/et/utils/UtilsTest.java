package com.ti.et.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.file.LogFileUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.text.TextUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

	private static final Logger HEX_LOG = Logger.getLogger("UtilsTestHex");

	@TempDir
	Path dir;

	@Test
	void fileAndTextHelpers() throws Exception {
		File file = dir.resolve("data.bin").toFile();
		LogFileUtils.writeBytes(file, "old content".getBytes());
		// The shorter second write must leave exactly "new", so writeBytes has to replace the
		// whole file rather than append or overwrite only its first bytes.
		LogFileUtils.writeBytes(file, "new".getBytes());
		assertEquals("new", Files.readString(file.toPath()));

		assertEquals("Ab C:\\users\\x \\u12", TextUtils.decodeUnicodeEscapes("\\u0041b C:\\users\\x \\u12"));
	}

	@Test
	void hexDumpShowsTheGivenByteCount() {
		List<String> messages = new ArrayList<>();
		// Records down to FINE are passed to the handler, so the dump can be captured.
		HEX_LOG.setLevel(Level.FINE);
		HEX_LOG.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// A count of 3 dumps only the first three of the four bytes; 0xFF must print as "FF", not
		// sign-extended.
		Logger2.logHexDump("UtilsTestHex", "frame", new byte[] { 1, 0x2A, (byte) 0xFF, 4 }, 3);
		assertEquals(List.of("frame bytes:\n01 2A FF"), messages);
	}

	@Test
	void installFolderWithSpaceAndAccent() throws Exception {
		// the application classes in "<dir>/Smart Viéw/classes"
		Path classes = dir.resolve("Smart Viéw").resolve("classes");
		Path copy = classes.resolve("com/ti/et/utils/text/TextUtils.class");
		Files.createDirectories(copy.getParent());
		Files.copy(TextUtils.class.getResourceAsStream("TextUtils.class"), copy);
		// A null parent means the class is defined from the copied file, so its location is inside
		// the folder with a space and an accent.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, null)) {
			AppEnvironment.registerAppClass(loader.loadClass(TextUtils.class.getName()));
			assertEquals(classes.getParent() + File.separator, AppEnvironment.getInstallDir());
		} finally {
			// Restores the application class so other tests see the usual install folder.
			AppEnvironment.registerAppClass(AppEnvironment.class);
		}
	}
}
