package com.ti.et.elg.connectServer.exports;

/**
 * The status of a Connect Server operation: a status code where 0 means success and any other value is a failure.
 */
public class TIStatus {

	private int statusCode;

	public TIStatus(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the status code of the operation, 0 on success
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return true if the operation failed (the status code is not 0)
	 */
	public boolean isFailure() {
		return statusCode != 0;
	}

	@Override
	public String toString() {
		return "TIStatus[" + statusCode + "]";
	}
}
