/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ti.eps.calc.dbus.exceptions.InputFlashFileFormatException;

/**
 * A Flash application: its name and its blocks. It is read from a host Flash file: the "**TIFL**" header (name
 * length at offset 16, name at 17, data type at 49, data size at 74) followed by the application in Intel HEX
 * records, where a record of type 02 starts the next page.
 */
public class FlashFile {

	private static final int HEADER_SIZE = 78;

	private final String name;
	private final List<FlashFileSlot> slots = new ArrayList<FlashFileSlot>();

	public FlashFile(String name, List<FlashFileSlot> slots) {
		this.name = name;
		this.slots.addAll(slots);
	}

	public FlashFile(String hostFile) throws InputFlashFileFormatException {
		byte[] file;
		try {
			file = Files.readAllBytes(Paths.get(hostFile));
		} catch (IOException | RuntimeException e) {
			throw new InputFlashFileFormatException("cannot read " + hostFile + ": " + e.getMessage());
		}
		if (file.length < HEADER_SIZE || !new String(file, 0, 8, StandardCharsets.ISO_8859_1).equals("**TIFL**")) {
			throw new InputFlashFileFormatException("not a Flash file: " + hostFile);
		}
		name = new String(file, 17, Math.min(file[16] & 0xFF, 8), StandardCharsets.ISO_8859_1).trim();
		String[] records = new String(file, HEADER_SIZE, file.length - HEADER_SIZE, StandardCharsets.ISO_8859_1).split("\\s+");
		ByteArrayOutputStream pageData = new ByteArrayOutputStream();
		for (String record : records) {
			if (record.isEmpty()) {
				continue;
			}
			byte[] bytes = parseRecord(record, hostFile);
			int type = bytes[3] & 0xFF;
			if (type == 0x00) {
				pageData.write(bytes, 4, bytes[0] & 0xFF);
			} else if (type == 0x02) {
				addSlot(pageData);
			} else if (type == 0x01) {
				break;
			}
		}
		addSlot(pageData);
		if (slots.isEmpty()) {
			throw new InputFlashFileFormatException("no data in Flash file: " + hostFile);
		}
	}

	private void addSlot(ByteArrayOutputStream pageData) {
		if (pageData.size() > 0) {
			slots.add(new FlashFileSlot(pageData.toByteArray()));
			pageData.reset();
		}
	}

	/**
	 * @return the bytes of an Intel HEX record ":LLAAAATT data CC": length, address, type, data and checksum
	 */
	private static byte[] parseRecord(String record, String hostFile) throws InputFlashFileFormatException {
		if (!record.startsWith(":") || record.length() < 11 || (record.length() % 2) == 0) {
			throw new InputFlashFileFormatException("bad Intel HEX record in " + hostFile);
		}
		byte[] bytes = new byte[(record.length() - 1) / 2];
		int sum = 0;
		try {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(record.substring(1 + 2 * i, 3 + 2 * i), 16);
				sum += bytes[i];
			}
		} catch (NumberFormatException e) {
			throw new InputFlashFileFormatException("bad Intel HEX record in " + hostFile);
		}
		if ((sum & 0xFF) != 0 || bytes.length != (bytes[0] & 0xFF) + 5) {
			throw new InputFlashFileFormatException("bad Intel HEX checksum in " + hostFile);
		}
		return bytes;
	}

	public String getName() {
		return name;
	}

	public List<FlashFileSlot> getSlots() {
		return Collections.unmodifiableList(slots);
	}

	@SuppressWarnings("rawtypes")
	public Iterator getSlotIterator() {
		return slots.iterator();
	}
}
