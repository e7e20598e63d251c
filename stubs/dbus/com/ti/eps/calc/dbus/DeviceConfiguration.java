/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * The configuration a device reports when it answers a ready check.
 */
public class DeviceConfiguration {

	private final boolean baseCodePresent;

	public DeviceConfiguration(boolean baseCodePresent) {
		this.baseCodePresent = baseCodePresent;
	}

	/**
	 * @return true if the device holds an OS (base code)
	 */
	public boolean isBaseCodePresent() {
		return baseCodePresent;
	}
}
