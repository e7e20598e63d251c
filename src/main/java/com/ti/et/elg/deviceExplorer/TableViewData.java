package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.connectServer.exports.TIVar;

/**
 * One row of the contents table: a variable of the device with its name, type, size and location.
 */
public class TableViewData {

	private final TIVar tiVar;
	private final NameTIVar name;
	private final String type;
	private final SizeTIVar size;
	private final String location;

	public TableViewData(TIVar tiVar) {
		this.tiVar = tiVar;
		this.name = new NameTIVar(tiVar.getDeviceFileName(), tiVar.getVarType());
		this.type = DeviceExplorerResourceBundle.BUNDLE.containsKey("varType." + tiVar.getVarType())
				? DeviceExplorerResourceBundle.BUNDLE.getString("varType." + tiVar.getVarType())
				: DeviceExplorerResourceBundle.BUNDLE.getString("varType.unknown");
		this.size = new SizeTIVar(tiVar.getDataSize());
		this.location = DeviceExplorerResourceBundle.BUNDLE.getString(tiVar.isVarFlagArchive() ? "location.archive" : "location.ram");
	}

	public TIVar getTiVar() {
		return tiVar;
	}

	public NameTIVar getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public SizeTIVar getSize() {
		return size;
	}

	public String getLocation() {
		return location;
	}
}
