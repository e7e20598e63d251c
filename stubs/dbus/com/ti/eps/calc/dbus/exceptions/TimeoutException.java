/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus.exceptions;

import com.ti.eps.calc.dbus.DBUSException;

/**
 * The device did not answer in time.
 */
public class TimeoutException extends DBUSException {

	private static final long serialVersionUID = 1L;

	public TimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
