/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.ti83Plus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ti.eps.calc.dbus.TokenString;

/**
 * A TI-83 Plus variable name made of tokens. The two-byte tokens of the system variable names (lists, matrices,
 * equations, pictures, graph databases, strings) are shown by their display names; 0x5B is shown as θ and a 0x5D
 * that starts a custom list name as ⌊; other bytes are shown as the character of the same code.
 * A display name is turned back into tokens the same way. A display name of the form _name_ stands for the system
 * variable of that name; system names made of capitals and digits only (GDB1) are taken as tokens in that form only.
 */
public class Ti83PlusTokenString extends TokenString {

	private static final List<byte[]> TOKENS = new ArrayList<byte[]>();
	private static final List<String> NAMES = new ArrayList<String>();

	static {
		String[] digits = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
		String[] subscripts = { "\u2081", "\u2082", "\u2083", "\u2084", "\u2085", "\u2086", "\u2087", "\u2088", "\u2089", "\u2080" };
		for (int i = 0; i < 6; i++) {
			add(0x5D, i, "L" + subscripts[i]);
			add(0x5E, 0x40 + i, "r" + subscripts[i]);
		}
		for (int i = 0; i < 10; i++) {
			add(0x5C, i, "[" + (char) ('A' + i) + "]");
			add(0x5E, 0x10 + i, "Y" + subscripts[i]);
			add(0x60, i, "Pic" + digits[i]);
			add(0x61, i, "GDB" + digits[i]);
			add(0xAA, i, "Str" + digits[i]);
		}
		add(0x5E, 0x80, "u");
		add(0x5E, 0x81, "v");
		add(0x5E, 0x82, "w");
	}

	private static void add(int first, int second, String name) {
		TOKENS.add(new byte[] { (byte) first, (byte) second });
		NAMES.add(name);
	}

	public Ti83PlusTokenString(byte[] tokens) {
		super(trim(tokens));
	}

	public Ti83PlusTokenString(String displayName) {
		super(parse(displayName));
	}

	/**
	 * Drops the zero bytes that pad a name to its field, keeping the second byte of a two-byte token.
	 */
	private static byte[] trim(byte[] tokens) {
		int len = tokens.length;
		while (len > 0 && tokens[len - 1] == 0) {
			len--;
		}
		if (len == 1 && tokens.length > 1 && isTokenPrefix(tokens[0])) {
			len = 2;
		}
		return Arrays.copyOf(tokens, len);
	}

	private static boolean isTokenPrefix(byte b) {
		for (byte[] token : TOKENS) {
			if (token[0] == b) {
				return true;
			}
		}
		return false;
	}

	private static byte[] parse(String name) {
		for (int i = 0; i < NAMES.size(); i++) {
			boolean plainOnly = NAMES.get(i).matches("[A-Z0-9]+");
			if (name.equals("_" + NAMES.get(i) + "_") || (!plainOnly && name.equals(NAMES.get(i)))) {
				return TOKENS.get(i).clone();
			}
		}
		if (name.length() > 2 && name.startsWith("_") && name.endsWith("_")) {
			name = name.substring(1, name.length() - 1);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (char c : name.toCharArray()) {
			if (c == '\u03b8') {
				out.write(0x5B);
			} else if (c == '\u230a') {
				out.write(0x5D);
			} else if (c <= 0xFF) {
				out.write(c);
			} else {
				out.write('?');
			}
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		byte[] bytes = toBytes();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < bytes.length) {
			String name = null;
			if (i + 1 < bytes.length) {
				for (int t = 0; t < TOKENS.size() && name == null; t++) {
					if (TOKENS.get(t)[0] == bytes[i] && TOKENS.get(t)[1] == bytes[i + 1]) {
						name = NAMES.get(t);
					}
				}
			}
			if (name != null) {
				sb.append(name);
				i += 2;
				continue;
			}
			if (bytes[i] == 0x5B) {
				sb.append('\u03b8');
			} else if (bytes[i] == 0x5D) {
				sb.append('\u230a');
			} else {
				sb.append((char) (bytes[i] & 0xFF));
			}
			i++;
		}
		return sb.toString();
	}
}
