/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ti.eps.calc.dbus.exceptions.InputFlashFileFormatException;
import com.ti.eps.calc.dbus.exceptions.RtsOrSendTooBigException;

/**
 * A failure of a link transaction: a refused or unexpected packet, a checksum error, a time-out.
 */
public class DBUSException extends Exception {

	private static final long serialVersionUID = 1L;

	/** status: the device has no room for the object */
	private static final int STATUS_TOO_BIG = 116;
	/** status: the host file is not a valid file */
	private static final int STATUS_BAD_FILE = 115;

	public DBUSException(String message) {
		super(message);
	}

	public DBUSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Maps the failure of a transaction to a TI status code.
	 * @param defaultCode the status of a failure that has no code of its own
	 * @param e the failure, null if there was none
	 * @param currentStatus the status to keep when there was no failure
	 * @param isAppTransfer true if a Flash application was being transferred
	 * @param logTag tag of the log message
	 * @param msg the log message
	 * @return currentStatus if e is null, else the status of the failure
	 */
	public static int mapToTIErrorCode(int defaultCode, Exception e, int currentStatus, boolean isAppTransfer,
			String logTag, String msg) {
		if (e == null) {
			return currentStatus;
		}
		Logger.getLogger(logTag).log(Level.SEVERE, msg + (isAppTransfer ? " (application)" : "") + ": " + e.getMessage(), e);
		if (e instanceof RtsOrSendTooBigException) {
			return STATUS_TOO_BIG;
		}
		if (e instanceof InputFlashFileFormatException) {
			return STATUS_BAD_FILE;
		}
		return defaultCode;
	}
}
