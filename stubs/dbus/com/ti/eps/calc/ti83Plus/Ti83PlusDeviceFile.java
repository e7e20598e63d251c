/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.ti83Plus;

import com.ti.eps.calc.dbus.DBUSDataType;
import com.ti.eps.calc.dbus.DeviceFile;

/**
 * A TI-83 Plus family variable: its contents under a token name.
 */
public class Ti83PlusDeviceFile extends DeviceFile {

	public Ti83PlusDeviceFile(DBUSDataType type) {
		super(type);
	}

	public void setName(Ti83PlusTokenString name) {
		super.setName(name);
	}
}
