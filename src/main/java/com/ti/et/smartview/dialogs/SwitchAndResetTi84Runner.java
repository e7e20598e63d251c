/*
 * Second step queued by SwitchAndResetThread: on the FX thread it switches to TI84 and resets it,
 * logging the result.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;

/**
 * Selects and resets Ti84
 */
final class SwitchAndResetTi84Runner implements Runnable {
	private SwitchAndResetThread owner;
	SwitchAndResetTi84Runner(SwitchAndResetThread owner) {
		this.owner = owner;
	}
	
	public final void run() {
		boolean success = SwitchAndResetEmulatorBuiltInTest.switchAndReset(owner.title, "TI84");
		Logger2.log(SwitchAndResetEmulatorBuiltInTest.tag, "TI84P - SwitchEmulatorsBuiltInTest passed? " + success);
		// Puts back the title saved by the thread before the next queued runner sets its own
		// suffix.
		ProductConstants.getMainStage().setTitle(owner.title);
	}
}
