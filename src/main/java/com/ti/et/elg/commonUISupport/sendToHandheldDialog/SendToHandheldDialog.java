package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

/** Sending variables to handhelds: the choice of destination handhelds. */
public class SendToHandheldDialog {

	/** Which handhelds the variables are sent to. */
	public enum HandHeldTargets {
		/** Every connected handheld that is not busy. */
		ALL_CONNECTED
	}
}
