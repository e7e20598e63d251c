package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Provides an implementation of the <code>TIVar</code> interface: a variable of a device or of a host file.
 */
public class TIVarImpl implements TIVar {

	/** type of a Flash OS */
	private static final int TYPE_OS = 0x23;
	/** type of a Flash application */
	private static final int TYPE_FLASH_APP = 0x24;
	/** type of an AppVar */
	private static final int TYPE_APPVAR = 0x15;

	private String hostFile;
	private String deviceFileName;
	private String objectName;
	private int varSize;
	private int varVersion;
	private int varFlags;
	private int varType;
	private boolean archived;
	private int maxNameLength;
	private int ownerCalculatorID;
	private boolean flashObject;
	private int appVarId;
	private byte[] data = null;
	private boolean corrupted = false;
	private String revisionNumber = "";
	private boolean savePythonAppVarAsPyFile = false;

	/**
	 * @param hostFile path of the host file the variable comes from, or null
	 * @param deviceFileName display name
	 * @param rawToken the name's bytes on the device, or null to take the display name as object name
	 * @param varSize size the device reports
	 * @param varVersion version of the variable (OS or application version for Flash objects)
	 * @param varFlags variable flags (fixed high bytes, version byte, type byte)
	 * @param varType type id
	 * @param archived true if the variable is (to be) archived
	 * @param maxNameLength longest name the device takes
	 * @param ownerCalculatorID device id of the calculator family the variable is for, -1 if none
	 * @param flashObject true for a Flash OS or application
	 * @param appVarId the {@link TIVar.APPVAR_ID} value of an AppVar
	 */
	public TIVarImpl(String hostFile, String deviceFileName, byte[] rawToken, int varSize, int varVersion, int varFlags,
			int varType, boolean archived, int maxNameLength, int ownerCalculatorID, boolean flashObject, int appVarId) {
		this.hostFile = hostFile;
		this.deviceFileName = deviceFileName;
		this.objectName = (rawToken != null) ? new String(rawToken, StandardCharsets.ISO_8859_1) : deviceFileName;
		this.varSize = varSize;
		this.varVersion = varVersion;
		this.varFlags = varFlags;
		this.varType = varType;
		this.archived = archived;
		this.maxNameLength = maxNameLength;
		this.ownerCalculatorID = ownerCalculatorID;
		this.flashObject = flashObject;
		this.appVarId = appVarId;
	}

	/**
	 * @return true for the types held in Flash as objects of their own: OS and applications
	 */
	public static boolean isVarAFlashObject(int type) {
		return type == TYPE_OS || type == TYPE_FLASH_APP;
	}

	@Override
	public String getDeviceFileName() {
		return deviceFileName;
	}

	@Override
	public void setDeviceFileName(String deviceFileName) {
		this.deviceFileName = deviceFileName;
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	@Override
	public int getVarType() {
		return varType;
	}

	@Override
	public int getVarVersion() {
		return varVersion;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public int getDataSize() {
		return (data != null) ? data.length : varSize;
	}

	@Override
	public String getHostFile() {
		return hostFile;
	}

	void setHostFile(String hostFile) {
		this.hostFile = hostFile;
	}

	@Override
	public boolean isVarFlagArchive() {
		return archived;
	}

	@Override
	public void setVarFlagArchive(boolean archived) {
		this.archived = archived;
	}

	@Override
	public int getOwnerCalculatorID() {
		return ownerCalculatorID;
	}

	@Override
	public boolean isACorruptedVar() {
		return corrupted;
	}

	void setCorrupted(boolean corrupted) {
		this.corrupted = corrupted;
	}

	@Override
	public boolean isPythonAppVar() {
		if (varType != TYPE_APPVAR) {
			return false;
		}
		if (appVarId == APPVAR_ID.PYTHON_CODE.intValue()) {
			return true;
		}
		byte[] signature = APPVAR_ID.PYTHON_CODE.toString().getBytes(StandardCharsets.ISO_8859_1);
		return (data != null) && (data.length >= 2 + signature.length)
				&& Arrays.equals(Arrays.copyOfRange(data, 2, 2 + signature.length), signature);
	}

	@Override
	public void setSavePythonAppVarAsPyFile(boolean saveAsPyFile) {
		this.savePythonAppVarAsPyFile = saveAsPyFile;
	}

	public boolean isSavePythonAppVarAsPyFile() {
		return savePythonAppVarAsPyFile;
	}

	@Override
	public String getRevisionNumber() {
		return revisionNumber;
	}

	void setRevisionNumber(String revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	@Override
	public TIStatus saveToFolder(String folder) {
		return OneOrMultipleVarsInHostfileProcessing.saveToFolder(this, folder);
	}

	@Override
	public String toString() {
		return "TIVar[" + deviceFileName + ", type 0x" + Integer.toHexString(varType) + "]";
	}
}
