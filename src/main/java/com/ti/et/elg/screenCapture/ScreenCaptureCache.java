package com.ti.et.elg.screenCapture;

/**
 * The numbering of the captured screens, which starts again when the screen capture components are created anew.
 */
public final class ScreenCaptureCache {

	private ScreenCaptureCache() {
	}

	/**
	 * @param num the number after which the next captures are numbered
	 */
	public static void reset(int num) {
		ScreenCaptureImageItem.resetCounter(num);
	}
}
