/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * A name made of the device's tokens.
 */
public abstract class TokenString extends DeviceString {

	protected TokenString(byte[] bytes) {
		super(bytes);
	}
}
