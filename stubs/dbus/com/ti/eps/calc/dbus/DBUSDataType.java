/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * The variable types of a calculator family: type id and name.
 */
public final class DBUSDataType {

	private static final DBUSDataType[] TI83PLUS_TYPES = {
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x00, "Real Number"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x01, "Real List"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x02, "Matrix"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x03, "Equation"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x04, "String"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x05, "Program"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x06, "Protected Program"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x07, "Picture"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x08, "Graph Database"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x0C, "Complex Number"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x0D, "Complex List"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x0F, "Window Range"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x10, "User Zoom Window"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x11, "Table Setup"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x15, "Application Variable"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x17, "Group"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x23, "Operating System"),
		new DBUSDataType(DBUSDeviceCode.UNIT_83PLUS, 0x24, "Flash Application"),
	};

	private final DBUSDeviceCode deviceCode;
	private final int value;
	private final String name;

	private DBUSDataType(DBUSDeviceCode deviceCode, int value, String name) {
		this.deviceCode = deviceCode;
		this.value = value;
		this.name = name;
	}

	/**
	 * @return the type of the family with the given id, or null if it has none
	 */
	public static DBUSDataType find(DBUSDeviceCode code, byte typeId) {
		for (DBUSDataType type : TI83PLUS_TYPES) {
			if (type.deviceCode == code && type.value == (typeId & 0xFF)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return the type of the family with the given name, or null if it has none
	 */
	public static DBUSDataType find(DBUSDeviceCode code, String name) {
		for (DBUSDataType type : TI83PLUS_TYPES) {
			if (type.deviceCode == code && type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
