/*
 * Sorts history items by ascending key id, which is their creation order; both arguments must be
 * KeyPressHistoryItemInterface instances or the cast throws ClassCastException.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.smartview.emulatorview.exports.KeyPressHistoryItemInterface;

import java.util.Comparator;

/**
 * Orders KeyPressHistoryItem items by their key id.
 */
final
class KeyPressHistoryKeyIdComparator implements Comparator<Object> {
	@Override
	public int compare(final Object first, final Object second) {
		final KeyPressHistoryItemInterface fitem = (KeyPressHistoryItemInterface)first;
		final KeyPressHistoryItemInterface sitem = (KeyPressHistoryItemInterface)second;
		return fitem.getKeyId() - sitem.getKeyId();
	}
}
