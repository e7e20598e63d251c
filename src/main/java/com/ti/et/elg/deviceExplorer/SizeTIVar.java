package com.ti.et.elg.deviceExplorer;

import java.text.MessageFormat;

/**
 * Value of the size column of the contents table: the size of a variable in bytes and its display form.
 */
public class SizeTIVar {

	private final Integer size;

	public SizeTIVar(int size) {
		this.size = size;
	}

	public Integer getSize() {
		return size;
	}

	/**
	 * @return the size in bytes below 1 KB, else in KB with one decimal
	 */
	public String getSizeFormat() {
		if (size < 1024) {
			return MessageFormat.format(DeviceExplorerResourceBundle.BUNDLE.getString("contentTable.size.bytes"), size);
		}
		return MessageFormat.format(DeviceExplorerResourceBundle.BUNDLE.getString("contentTable.size.kilobytes"), size / 1024.0);
	}
}
