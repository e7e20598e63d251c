package com.ti.et.elg.connectServer.exports;

/**
 * A variable of a device or of a host file: its names, type, flags and data.
 */
public interface TIVar {

	/**
	 * Tag of the AppVars whose contents an application knows. The text of a tag is the signature written at the
	 * start of such an AppVar's data.
	 */
	public enum APPVAR_ID {
		NONE(0, "NONE"),
		PYTHON_CODE(1, "PYCD"),
		PYTHON_IMAGE(2, "IM8C");

		private final int value;
		private final String signature;

		private APPVAR_ID(int value, String signature) {
			this.value = value;
			this.signature = signature;
		}

		public int intValue() {
			return value;
		}

		@Override
		public String toString() {
			return signature;
		}
	}

	/**
	 * @return the name of the variable as it is displayed
	 */
	public String getDeviceFileName();

	public void setDeviceFileName(String deviceFileName);

	/**
	 * @return the name of the variable on the device (its token bytes, one char a byte)
	 */
	public String getObjectName();

	public void setObjectName(String objectName);

	/**
	 * @return the type id of the variable
	 */
	public int getVarType();

	public int getVarVersion();

	public byte[] getData();

	public void setData(byte[] data);

	/**
	 * @return the size of the data, or the size the device reported when the data is not read yet
	 */
	public int getDataSize();

	/**
	 * @return the path of the host file the variable comes from, or null
	 */
	public String getHostFile();

	public boolean isVarFlagArchive();

	public void setVarFlagArchive(boolean archived);

	/**
	 * @return the device id of the calculator family the variable is meant for, -1 if none
	 */
	public int getOwnerCalculatorID();

	/**
	 * @return true if the host file of the variable is damaged (bad checksum or size)
	 */
	public boolean isACorruptedVar();

	/**
	 * @return true if the variable is an AppVar that holds a Python program
	 */
	public boolean isPythonAppVar();

	/**
	 * @param saveAsPyFile true to save a Python AppVar as a .py file instead of a calculator file
	 */
	public void setSavePythonAppVarAsPyFile(boolean saveAsPyFile);

	/**
	 * @return the revision number of a Flash application or OS ("major.minor"), empty if none
	 */
	public String getRevisionNumber();

	/**
	 * Writes the variable to a host file in the given folder: a calculator file, or a .py file for a Python AppVar
	 * that is to be saved as one.
	 * @param folder the folder to write to
	 * @return status 0, or a failure if the variable has no data or the file cannot be written
	 */
	public TIStatus saveToFolder(String folder);
}
