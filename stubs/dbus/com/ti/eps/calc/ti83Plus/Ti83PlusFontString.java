/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.ti83Plus;

import java.nio.charset.StandardCharsets;

import com.ti.eps.calc.dbus.DeviceString;

/**
 * A name in the TI-83 Plus font (the names of Flash applications): one byte a character.
 */
public class Ti83PlusFontString extends DeviceString {

	public Ti83PlusFontString(String name) {
		super(name.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Override
	public String toString() {
		return toStringSC();
	}
}
