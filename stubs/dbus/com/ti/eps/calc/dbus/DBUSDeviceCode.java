/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * The calculator families of the link, with their machine ids: the id the host writes in the packets it sends to
 * the family, and the id the family's calculators write in theirs.
 */
public enum DBUSDeviceCode {
	UNIT_83PLUS(0x23, 0x73);

	private final int hostMachineId;
	private final int deviceMachineId;

	private DBUSDeviceCode(int hostMachineId, int deviceMachineId) {
		this.hostMachineId = hostMachineId;
		this.deviceMachineId = deviceMachineId;
	}

	public int getHostMachineId() {
		return hostMachineId;
	}

	/**
	 * @return the family whose calculators send the given machine id, or null
	 */
	public static DBUSDeviceCode findByDeviceMachineId(int machineId) {
		for (DBUSDeviceCode code : values()) {
			if (code.deviceMachineId == machineId) {
				return code;
			}
		}
		return null;
	}
}
