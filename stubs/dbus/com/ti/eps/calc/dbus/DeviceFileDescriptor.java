/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * One entry of a device's directory.
 */
public class DeviceFileDescriptor {

	private final DeviceString name;
	private final byte type;
	private final int version;
	private final long size;
	private final boolean archived;

	public DeviceFileDescriptor(DeviceString name, byte type, int version, long size, boolean archived) {
		this.name = name;
		this.type = type;
		this.version = version;
		this.size = size;
		this.archived = archived;
	}

	public DeviceString getName() {
		return name;
	}

	public byte getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}

	public boolean isArchived() {
		return archived;
	}
}
