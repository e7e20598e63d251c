/*
 * Stand-in (not the maker's code): the memory of the stand-in calculator at the calculator end of the link.
 * It uses JDK classes only, because it runs inside the emulator plug-in's class loader.
 */
package com.ti.et.standin.emulator.link;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The variables of the calculator: name (8 bytes, zero padded), type, version, data and archived flag, with the
 * free RAM and free archive they leave. It starts with the system variables Window, RclWindw and TblSet holding
 * the default settings. A Flash application is held as its blocks.
 */
public class VariableStore {

	/** a variable of the calculator */
	public static final class Variable {
		private final byte[] name;
		private final int type;
		private final int version;
		private final boolean archived;
		private final List<byte[]> blocks = new ArrayList<byte[]>();

		Variable(byte[] name, int type, int version, boolean archived, byte[] data) {
			this.name = Arrays.copyOf(name, 8);
			this.type = type;
			this.version = version;
			this.archived = archived;
			this.blocks.add(data);
		}

		public byte[] getName() {
			return Arrays.copyOf(name, 8);
		}

		public int getType() {
			return type;
		}

		public int getVersion() {
			return version;
		}

		public boolean isArchived() {
			return archived;
		}

		/**
		 * @return the data, or the first block of a Flash application
		 */
		public byte[] getData() {
			return blocks.get(0);
		}

		public List<byte[]> getBlocks() {
			return blocks;
		}

		int size() {
			int size = 0;
			for (byte[] block : blocks) {
				size += block.length;
			}
			return size;
		}
	}

	static final int TYPE_WINDOW = 0x0F;
	static final int TYPE_ZOOM_WINDOW = 0x10;
	static final int TYPE_TABLE_SETUP = 0x11;
	static final int TYPE_FLASH_APPLICATION = 0x24;

	private final int totalRAM;
	private final int totalArchive;
	private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

	public VariableStore(int totalRAM, int totalArchive) {
		this.totalRAM = totalRAM;
		this.totalArchive = totalArchive;
		byte[] window = settings(-10, 10, 1, -10, 10, 1, 1);
		putSystem("Window", TYPE_WINDOW, window);
		putSystem("RclWindw", TYPE_ZOOM_WINDOW, window);
		putSystem("TblSet", TYPE_TABLE_SETUP, settings(0, 1));
	}

	private void putSystem(String name, int type, byte[] data) {
		put(new Variable(name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), type, 0, false, data));
	}

	/**
	 * @return a settings variable's data: a zero byte, then each value as a TI real number
	 */
	private static byte[] settings(int... values) {
		byte[] data = new byte[1 + 9 * values.length];
		for (int i = 0; i < values.length; i++) {
			System.arraycopy(real(values[i]), 0, data, 1 + 9 * i, 9);
		}
		return data;
	}

	/**
	 * @return a TI real number: sign byte, exponent 0x80 + e, 14 BCD digits of the mantissa
	 */
	static byte[] real(int value) {
		byte[] real = new byte[9];
		real[0] = (byte) (value < 0 ? 0x80 : 0x00);
		String digits = Integer.toString(Math.abs(value));
		real[1] = (byte) (0x80 + (value == 0 ? 0 : digits.length() - 1));
		for (int i = 0; i < digits.length() && i < 14; i++) {
			int digit = digits.charAt(i) - '0';
			real[2 + i / 2] |= (byte) ((i % 2 == 0) ? digit << 4 : digit);
		}
		return real;
	}

	private static String key(byte[] name, int type) {
		return (type == TYPE_FLASH_APPLICATION ? "app:" : "var:") + Arrays.toString(Arrays.copyOf(name, 8));
	}

	public static boolean isSystem(int type) {
		return type == TYPE_WINDOW || type == TYPE_ZOOM_WINDOW || type == TYPE_TABLE_SETUP;
	}

	/**
	 * @return the variable of that name and type, or null
	 */
	public synchronized Variable find(byte[] name, int type) {
		Variable v = variables.get(key(name, type));
		return (v != null && v.type == type) ? v : null;
	}

	/**
	 * @return the variables a directory lists: all but the system variables
	 */
	public synchronized List<Variable> list() {
		List<Variable> list = new ArrayList<Variable>();
		for (Variable v : variables.values()) {
			if (!isSystem(v.type)) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * @return true if a variable of that size fits, counting the room the variable it replaces frees
	 */
	public synchronized boolean fits(byte[] name, int type, boolean archived, int size) {
		Variable old = variables.get(key(name, type));
		int free = archived ? getFreeArchive() : getFreeRAM();
		if (old != null && old.archived == archived) {
			free += old.size();
		}
		return size <= free;
	}

	/**
	 * Stores a variable, replacing the one of the same name.
	 */
	public synchronized void put(Variable v) {
		variables.put(key(v.name, v.type), v);
	}

	public synchronized void put(byte[] name, int type, int version, boolean archived, byte[] data) {
		put(new Variable(name, type, version, archived, data));
	}

	/**
	 * Adds a block to a Flash application: block 0 starts the application anew.
	 */
	public synchronized void putBlock(byte[] name, int block, byte[] data) {
		Variable app = find(name, TYPE_FLASH_APPLICATION);
		if (block == 0 || app == null) {
			put(name, TYPE_FLASH_APPLICATION, 0, true, data);
		} else {
			app.blocks.add(data);
		}
	}

	/**
	 * @return true if the variable existed and is deleted
	 */
	public synchronized boolean delete(byte[] name, int type) {
		if (find(name, type) == null || isSystem(type)) {
			return false;
		}
		variables.remove(key(name, type));
		return true;
	}

	public synchronized int getFreeRAM() {
		return totalRAM - used(false);
	}

	public synchronized int getFreeArchive() {
		return totalArchive - used(true);
	}

	private int used(boolean archived) {
		int used = 0;
		for (Variable v : variables.values()) {
			if (v.archived == archived && !isSystem(v.type)) {
				used += v.size();
			}
		}
		return used;
	}
}
