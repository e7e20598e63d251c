/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

/**
 * The answer of a device to a version request: OS (base code) and boot code revisions, language and hardware revision.
 */
public class DeviceInformation {

	/**
	 * The hardware revisions of the TI-83 Plus family, and the TI-84 Plus CE whose link carries the same packets
	 * inside CARS frames; the text of a revision is the name of the calculator.
	 */
	public enum HardwareRevision {
		TI83PLUS("TI-83 Plus"),
		TI83PLUS_SE("TI-83 Plus Silver Edition"),
		TI84PLUS("TI-84 Plus"),
		TI84PLUS_SE("TI-84 Plus Silver Edition"),
		TI84PLUS_POCKET("TI-84 Pocket.fr"),
		TI84PLUS_CSE("TI-84 Plus C Silver Edition"),
		TI84PLUS_CE("TI-84 Plus CE");

		private final String deviceName;

		private HardwareRevision(String deviceName) {
			this.deviceName = deviceName;
		}

		@Override
		public String toString() {
			return deviceName;
		}
	}

	private final int baseCodeRevision;
	private final int bootCodeRevision;
	private final int languageCode;
	private final int hardwareRevisionValue;

	/**
	 * @param baseCodeRevision OS revision, major in the high byte, minor in the low byte
	 * @param bootCodeRevision boot code revision, major in the high byte, minor in the low byte
	 */
	public DeviceInformation(int baseCodeRevision, int bootCodeRevision, int languageCode, int hardwareRevisionValue) {
		this.baseCodeRevision = baseCodeRevision;
		this.bootCodeRevision = bootCodeRevision;
		this.languageCode = languageCode;
		this.hardwareRevisionValue = hardwareRevisionValue;
	}

	public HardwareRevision getHardwareRevision() {
		HardwareRevision[] revisions = HardwareRevision.values();
		return revisions[Math.min(hardwareRevisionValue, revisions.length - 1)];
	}

	public int getHardwareRevisionValue() {
		return hardwareRevisionValue;
	}

	public int getBaseCodeRevision() {
		return baseCodeRevision;
	}

	public int getBootCodeRevision() {
		return bootCodeRevision;
	}

	public int getLanguageCode() {
		return languageCode;
	}
}
