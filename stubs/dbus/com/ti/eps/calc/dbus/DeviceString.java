/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A name as the device holds it: its bytes in the device's character set.
 */
public abstract class DeviceString {

	private final byte[] bytes;

	protected DeviceString(byte[] bytes) {
		this.bytes = Arrays.copyOf(bytes, bytes.length);
	}

	/**
	 * @return the bytes of the name on the device
	 */
	public byte[] toBytes() {
		return Arrays.copyOf(bytes, bytes.length);
	}

	/**
	 * @return the bytes of the name one char a byte, the form in which names are compared
	 */
	public String toStringSC() {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return the name as it is displayed
	 */
	@Override
	public abstract String toString();
}
