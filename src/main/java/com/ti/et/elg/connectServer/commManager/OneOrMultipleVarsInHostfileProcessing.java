package com.ti.et.elg.connectServer.commManager;

import com.ti.eps.calc.dbus.FlashFile;
import com.ti.eps.calc.dbus.FlashFileSlot;
import com.ti.eps.calc.dbus.exceptions.InputFlashFileFormatException;
import com.ti.eps.calc.ti83Plus.Ti83PlusTokenString;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.pythonProgramProcessing.TIPythonProgram;
import com.ti.et.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the variables of a host file, and writes a variable to one. Host files are:
 * <ul>
 * <li>variable files ("**TI83F*" signature, 0x1A 0x0A 0x00, 42-byte comment, 2-byte length of the data section,
 * then one or more entries, then the 2-byte sum of the data section). An entry is: header length (13), data
 * length, type, name (8 bytes), version, flag (0x80 archived), data length again, data;</li>
 * <li>Flash files ("**TIFL**" header of 78 bytes: revision at 8 and 9, name length and name at 16, device at 48, type at 49, data
 * length at 74; then the data in Intel HEX records, a type 02 record starting each 16 KB page);</li>
 * <li>Python programs (.py), which become Python AppVars.</li>
 * </ul>
 * A variable whose file fails its checksum or is cut short is marked corrupted.
 */
public class OneOrMultipleVarsInHostfileProcessing {

	private static final String logTag = OneOrMultipleVarsInHostfileProcessing.class.getSimpleName();

	private static final String VAR_SIGNATURE = "**TI83F*";
	private static final String FLASH_SIGNATURE = "**TIFL**";
	private static final int VAR_HEADER_SIZE = 55;
	private static final int FLASH_HEADER_SIZE = 78;
	private static final int PAGE_SIZE = 0x4000;
	/** device id of the TI-83 Plus family, the owner of variable files */
	private static final int DEVICE_83PLUS = 0x73;
	private static final int TYPE_APPVAR = 0x15;
	/** file extension of each variable type, 0x00 to 0x24 */
	private static final String[] EXTENSIONS = { "8xn", "8xl", "8xm", "8xy", "8xs", "8xp", "8xp", "8xi", "8xd", "8x",
			"8x", "8x", "8xc", "8xl", "8x", "8xw", "8xz", "8xt", "8x", "8x", "8x", "8xv", "8x", "8xg", "8x", "8x", "8x",
			"8x", "8x", "8x", "8x", "8x", "8x", "8x", "8x", "8xu", "8xk" };

	public List<TIVar> createTIVarsFromFile(String fileName) {
		return read(fileName, null);
	}

	public List<TIVar> createTIVarsFromFile(String fileName, boolean archived) {
		return read(fileName, Boolean.valueOf(archived));
	}

	private List<TIVar> read(String fileName, Boolean archived) {
		List<TIVar> vars = new ArrayList<>();
		Path path = Paths.get(fileName);
		try {
			if (TIPythonProgram.getInstance().isPyFile(path)) {
				TIVar var = TIPythonProgram.getInstance().convertFileToAppVar(path);
				if (var != null) {
					vars.add(var);
				}
			} else {
				byte[] file = Files.readAllBytes(path);
				String signature = new String(file, 0, Math.min(8, file.length), StandardCharsets.ISO_8859_1);
				if (signature.equals(VAR_SIGNATURE)) {
					readVariables(fileName, file, vars);
				} else if (signature.equals(FLASH_SIGNATURE)) {
					vars.add(readFlash(fileName, file));
				} else {
					Logger2.error(logTag, "Not a calculator file: " + fileName);
				}
			}
		} catch (Exception e) {
			Logger2.error(logTag, "Unable to read " + fileName, e);
		}
		if (archived != null) {
			for (TIVar var : vars) {
				var.setVarFlagArchive(archived.booleanValue());
			}
		}
		return vars;
	}

	private static int u16(byte[] b, int pos) {
		return (b[pos] & 0xFF) | ((b[pos + 1] & 0xFF) << 8);
	}

	private static int checksum(byte[] b, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += b[i] & 0xFF;
		}
		return sum & 0xFFFF;
	}

	private static void readVariables(String fileName, byte[] file, List<TIVar> vars) {
		int end = VAR_HEADER_SIZE + ((file.length >= VAR_HEADER_SIZE) ? u16(file, VAR_HEADER_SIZE - 2) : 0);
		boolean corrupted = (file.length < VAR_HEADER_SIZE) || (end + 2 > file.length)
				|| (checksum(file, VAR_HEADER_SIZE, end) != u16(file, end));
		int pos = VAR_HEADER_SIZE;
		while (pos + 15 <= Math.min(end, file.length)) {
			int headerLength = u16(file, pos);
			int dataLength = u16(file, pos + 2);
			int type = file[pos + 4] & 0xFF;
			boolean withVersion = headerLength >= 13;
			int version = withVersion ? file[pos + 13] & 0xFF : 0;
			boolean archivedFlag = withVersion && (file[pos + 14] & 0x80) != 0;
			int dataPos = pos + 2 + headerLength + 2;
			byte[] data = Arrays.copyOfRange(file, Math.min(dataPos, file.length), Math.min(dataPos + dataLength, file.length));
			Ti83PlusTokenString name = new Ti83PlusTokenString(Arrays.copyOfRange(file, pos + 5, pos + 13));
			TIVarImpl var = new TIVarImpl(fileName, displayName(name), name.toBytes(), dataLength, version,
					0xFF730000 | ((version > 0 ? version : 0xFF) << 8) | type, type & 0x3F, archivedFlag, 8,
					DEVICE_83PLUS, false, appVarId(type, data).intValue());
			var.setData(data);
			var.setCorrupted(corrupted || data.length != dataLength);
			vars.add(var);
			pos = dataPos + dataLength;
		}
	}

	/**
	 * @return the display name of a token name; a custom list name is shown without its list prefix
	 */
	private static String displayName(Ti83PlusTokenString name) {
		byte[] raw = name.toBytes();
		String display = name.toString();
		if (raw.length > 1 && raw[0] == (byte) 0x5D && raw[1] > 5) {
			display = display.substring(1);
		}
		return display;
	}

	private static TIVar.APPVAR_ID appVarId(int type, byte[] data) {
		if (type == TYPE_APPVAR && data.length >= 6) {
			String signature = new String(data, 2, 4, StandardCharsets.ISO_8859_1);
			for (TIVar.APPVAR_ID id : TIVar.APPVAR_ID.values()) {
				if (id.toString().equals(signature)) {
					return id;
				}
			}
		}
		return TIVar.APPVAR_ID.NONE;
	}

	private static TIVar readFlash(String fileName, byte[] file) {
		boolean fullHeader = file.length >= FLASH_HEADER_SIZE;
		int type = fullHeader ? file[49] & 0xFF : 0x24;
		int device = fullHeader ? file[48] & 0xFF : -1;
		String name = Paths.get(fileName).getFileName().toString();
		byte[] data = null;
		try {
			FlashFile flash = new FlashFile(fileName);
			name = flash.getName();
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (Iterator<?> slots = flash.getSlotIterator(); slots.hasNext();) {
				ByteBuffer slot = ((FlashFileSlot) slots.next()).getData();
				byte[] bytes = new byte[slot.remaining()];
				slot.get(bytes);
				joined.write(bytes, 0, bytes.length);
			}
			data = joined.toByteArray();
		} catch (InputFlashFileFormatException e) {
			Logger2.error(logTag, "Damaged Flash file " + fileName + ": " + e.getMessage());
		}
		TIVarImpl var = new TIVarImpl(fileName, name, name.getBytes(StandardCharsets.ISO_8859_1),
				(data != null) ? data.length : 0, fullHeader ? file[8] & 0xFF : 0, 0, type, true, 8, device, true,
				TIVar.APPVAR_ID.NONE.intValue());
		var.setData(data);
		var.setCorrupted(data == null);
		if (fullHeader) {
			var.setRevisionNumber((file[8] & 0xFF) + "." + (file[9] & 0xFF));
		}
		return var;
	}

	/**
	 * Writes a variable into a host file in the given folder, named after the variable; the variable's host file
	 * becomes that file.
	 * @return status 0, 7 if the variable holds no data, -1 if the file cannot be written
	 */
	static TIStatus saveToFolder(TIVarImpl var, String folder) {
		if (var.getData() == null) {
			return new TIStatus(7);
		}
		String baseName = var.getDeviceFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
		Path file;
		byte[] bytes;
		try {
			if (var.isPythonAppVar() && var.isSavePythonAppVarAsPyFile()) {
				file = Paths.get(folder, baseName + TIPythonProgram.PYTHON_FILE_EXT);
				bytes = TIPythonProgram.getInstance().convertTIVarToByteArray(var);
			} else if (TIVarImpl.isVarAFlashObject(var.getVarType())) {
				file = Paths.get(folder, baseName + "." + EXTENSIONS[var.getVarType()]);
				bytes = flashFile(var);
			} else {
				String extension = (var.getVarType() < EXTENSIONS.length) ? EXTENSIONS[var.getVarType()] : "8x";
				file = Paths.get(folder, baseName + "." + extension);
				bytes = variableFile(var);
			}
			Files.write(file, bytes);
		} catch (IOException | RuntimeException e) {
			Logger2.error(logTag, "Unable to save " + var + " in " + folder, e);
			return new TIStatus(-1);
		}
		var.setHostFile(file.toString());
		return new TIStatus(0);
	}

	private static byte[] name8(TIVar var) {
		return Arrays.copyOf(var.getObjectName().getBytes(StandardCharsets.ISO_8859_1), 8);
	}

	private static byte[] variableFile(TIVar var) throws IOException {
		byte[] data = var.getData();
		ByteArrayOutputStream entry = new ByteArrayOutputStream();
		writeU16(entry, 13);
		writeU16(entry, data.length);
		entry.write(var.getVarType());
		entry.write(name8(var));
		entry.write(var.getVarVersion());
		entry.write(var.isVarFlagArchive() ? 0x80 : 0x00);
		writeU16(entry, data.length);
		entry.write(data);
		byte[] section = entry.toByteArray();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(VAR_SIGNATURE.getBytes(StandardCharsets.ISO_8859_1));
		out.write(new byte[] { 0x1A, 0x0A, 0x00 });
		out.write(Arrays.copyOf("Saved by TI SmartView CE".getBytes(StandardCharsets.ISO_8859_1), 42));
		writeU16(out, section.length);
		out.write(section);
		writeU16(out, checksum(section, 0, section.length));
		return out.toByteArray();
	}

	private static byte[] flashFile(TIVar var) throws IOException {
		byte[] data = var.getData();
		StringBuilder hex = new StringBuilder();
		for (int page = 0; page * PAGE_SIZE < data.length; page++) {
			hexRecord(hex, 0x02, 0, new byte[] { (byte) (page >> 8), (byte) page });
			int pageEnd = Math.min(data.length, (page + 1) * PAGE_SIZE);
			for (int pos = page * PAGE_SIZE; pos < pageEnd; pos += 32) {
				hexRecord(hex, 0x00, PAGE_SIZE + pos - page * PAGE_SIZE,
						Arrays.copyOfRange(data, pos, Math.min(pos + 32, pageEnd)));
			}
		}
		hexRecord(hex, 0x01, 0, new byte[0]);
		byte[] records = hex.toString().getBytes(StandardCharsets.ISO_8859_1);

		String[] revision = var.getRevisionNumber().split("\\.");
		byte[] header = new byte[FLASH_HEADER_SIZE];
		System.arraycopy(FLASH_SIGNATURE.getBytes(StandardCharsets.ISO_8859_1), 0, header, 0, 8);
		header[8] = (byte) (revision.length > 0 && !revision[0].isEmpty() ? Integer.parseInt(revision[0]) : 0);
		header[9] = (byte) (revision.length > 1 ? Integer.parseInt(revision[1]) : 0);
		byte[] name = var.getObjectName().getBytes(StandardCharsets.ISO_8859_1);
		header[16] = (byte) Math.min(name.length, 8);
		System.arraycopy(name, 0, header, 17, Math.min(name.length, 8));
		header[48] = (byte) DEVICE_83PLUS;
		header[49] = (byte) var.getVarType();
		header[74] = (byte) records.length;
		header[75] = (byte) (records.length >> 8);
		header[76] = (byte) (records.length >> 16);
		header[77] = (byte) (records.length >> 24);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		out.write(records);
		return out.toByteArray();
	}

	private static void hexRecord(StringBuilder hex, int type, int address, byte[] data) {
		int sum = data.length + (address >> 8) + (address & 0xFF) + type;
		hex.append(String.format(":%02X%04X%02X", data.length, address & 0xFFFF, type));
		for (byte b : data) {
			hex.append(String.format("%02X", b & 0xFF));
			sum += b & 0xFF;
		}
		hex.append(String.format("%02X\r\n", (-sum) & 0xFF));
	}

	private static void writeU16(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
	}
}
