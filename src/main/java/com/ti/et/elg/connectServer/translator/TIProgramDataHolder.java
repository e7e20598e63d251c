package com.ti.et.elg.connectServer.translator;

import com.ti.et.elg.connectServer.exports.TIStatus;

/**
 * A program in both of its forms: the text a user edits and the token data the device holds, with the status of the
 * conversion between them.
 */
public class TIProgramDataHolder {

	private String programText;
	private byte[] programData;
	private int programType;
	private TIStatus status;

	public TIProgramDataHolder(String programText, byte[] programData, int programType, TIStatus status) {
		this.programText = programText;
		this.programData = programData;
		this.programType = programType;
		this.status = status;
	}

	public String getProgramText() {
		return programText;
	}

	/**
	 * @return the variable data of the program: 2-byte little-endian length, then the tokens
	 */
	public byte[] getProgramData() {
		return programData;
	}

	public int getProgramType() {
		return programType;
	}

	public TIStatus getStatus() {
		return status;
	}
}
