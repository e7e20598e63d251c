package com.ti.et.smartview;

import com.ti.et.utils.log.Logger2;

import java.util.Locale;

/**
* This class has native methods that have no other place to reside
 */
class MiscNativeCalls {
	/**
	 * Eager singleton, so the native library is loaded once, when the class is first initialized.
	 */
	private static final MiscNativeCalls instance = new MiscNativeCalls();

	private MiscNativeCalls() {
		final String TAG = MiscNativeCalls.class.getSimpleName();
		Logger2.info(TAG, "Loading NativeConnectServer...");
		// This must run before any native method is called, or the call fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("NativeConnectServer");
	}

	public static MiscNativeCalls getInstance(){
		return instance;
	}

	public final Locale getKeyboardLocale() {
		Locale retVal = Locale.ENGLISH;
		int keyboardId = getKeyboardLayoutN();
		// A zero or negative id, or an unmapped low byte, falls back to English.
		if (keyboardId > 0) {
			// the low byte selects the layout language
			keyboardId = keyboardId & 0xff;
			switch (keyboardId) {
			case 0x07:
				retVal = Locale.GERMAN;
				break;
			case 0x0C:
				retVal = Locale.FRENCH;
				break;
			}
		}
		return retVal;
	}

	private native int getKeyboardLayoutN();

}
