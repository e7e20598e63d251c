/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus.exceptions;

import com.ti.eps.calc.dbus.DBUSException;

/**
 * A host Flash file is not in the Flash file format.
 */
public class InputFlashFileFormatException extends DBUSException {

	private static final long serialVersionUID = 1L;

	public InputFlashFileFormatException(String message) {
		super(message);
	}
}
