/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * A device's directory: its variables and its free RAM.
 */
public class DeviceDirectory {

	private final DeviceFileDescriptor[] fileDescriptors;
	private final long freeRAM;

	public DeviceDirectory(DeviceFileDescriptor[] fileDescriptors, long freeRAM) {
		this.fileDescriptors = fileDescriptors;
		this.freeRAM = freeRAM;
	}

	public DeviceFileDescriptor[] getFileDescriptors() {
		return fileDescriptors;
	}

	public long getFreeRAM() {
		return freeRAM;
	}
}
