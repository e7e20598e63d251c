/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * A variable's contents as the device holds them.
 */
public class DeviceFile {

	private final DBUSDataType type;
	private DeviceString name;
	private byte version;
	private boolean archived;
	private byte[] datablock = new byte[0];

	public DeviceFile(DBUSDataType type) {
		this.type = type;
	}

	public DBUSDataType getType() {
		return type;
	}

	public DeviceString getName() {
		return name;
	}

	protected void setName(DeviceString name) {
		this.name = name;
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public byte[] getDatablock() {
		return datablock;
	}

	public void setDatablock(byte[] datablock) {
		this.datablock = datablock;
	}
}
