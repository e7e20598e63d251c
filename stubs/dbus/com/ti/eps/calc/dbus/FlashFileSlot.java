/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One block (Flash page) of a Flash application.
 */
public class FlashFileSlot {

	private final byte[] data;

	public FlashFileSlot(byte[] data) {
		this.data = Arrays.copyOf(data, data.length);
	}

	/**
	 * @return a new buffer over the data of the block
	 */
	public ByteBuffer getData() {
		return ByteBuffer.wrap(data).asReadOnlyBuffer();
	}
}
