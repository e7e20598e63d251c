package com.ti.et.elg.inputStreamWithTimeout.export;

/**
 * An input stream whose reads give up after a time-out.
 */
public interface InputStreamTimeoutInterface {

	/**
	 * Sets the read time-out.
	 * @param timeout the new time-out in milliseconds
	 */
	public void setTimeout(int timeout);

	/**
	 * Makes any pending read give up.
	 */
	public void forceDisconnect();
}
