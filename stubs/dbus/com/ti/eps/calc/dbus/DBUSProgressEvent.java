/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * Progress of a link transaction: a value between min (0) and max (1).
 */
public class DBUSProgressEvent {

	private final float value;
	private final String description;

	public DBUSProgressEvent(float value, String description) {
		this.value = value;
		this.description = description;
	}

	public float getValue() {
		return value;
	}

	public float getMin() {
		return 0.0F;
	}

	public float getMax() {
		return 1.0F;
	}

	public String getDescription() {
		return description;
	}
}
