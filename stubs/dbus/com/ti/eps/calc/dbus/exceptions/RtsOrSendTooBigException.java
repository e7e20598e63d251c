/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus.exceptions;

import com.ti.eps.calc.dbus.DBUSException;

/**
 * The device refused a request to send (RTS) because the object does not fit in its memory.
 */
public class RtsOrSendTooBigException extends DBUSException {

	private static final long serialVersionUID = 1L;

	public RtsOrSendTooBigException(String message) {
		super(message);
	}
}
