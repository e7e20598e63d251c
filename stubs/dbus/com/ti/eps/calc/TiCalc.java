/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ti.eps.calc.dbus.DBUSController;
import com.ti.eps.calc.dbus.DBUSDeviceCode;
import com.ti.eps.calc.dbus.DBUSException;
import com.ti.eps.calc.dbus.TokenString;
import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.eps.calc.ti83Plus.Ti83PlusTokenString;

/**
 * Entry point of the link library.
 */
public final class TiCalc {

	private TiCalc() {
	}

	/**
	 * Opens a link to the calculator at the other end of the streams: it must answer a ready check.
	 * @param target name of the link port (a label)
	 * @param in bytes from the calculator
	 * @param out bytes to the calculator
	 * @return the link
	 * @throws TimeoutException if the calculator does not answer
	 * @throws IOException if the streams fail or the answer is not a calculator's
	 */
	public static DBUSController connect(String target, InputStream in, OutputStream out)
			throws IOException, TimeoutException {
		DBUSController controller = new DBUSController(in, out);
		try {
			controller.connect();
		} catch (TimeoutException e) {
			throw e;
		} catch (DBUSException e) {
			throw new IOException(target + ": " + e.getMessage(), e);
		}
		return controller;
	}

	/**
	 * @return the token name of a display name for the family
	 */
	public static TokenString newTokenString(DBUSDeviceCode code, String name) {
		return new Ti83PlusTokenString(name);
	}
}
