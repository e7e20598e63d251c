/*
 * First step queued by SwitchAndResetThread: on the FX thread it switches to TI84PCE and resets
 * it, logging whether the reset succeeded.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;

/**
 * Selects and resets Ti84PCE
 */
final class SwitchAndResetTi84PceRunner implements Runnable {
	private SwitchAndResetThread owner;
	SwitchAndResetTi84PceRunner(SwitchAndResetThread owner) {
		this.owner = owner;
	}
	
	public final void run() {
		// Blocks this FX-thread task until the emulator reports initialized both before and after
		// the reset.
		boolean success = SwitchAndResetEmulatorBuiltInTest.switchAndReset(owner.title, "TI84PCE");
		Logger2.log(SwitchAndResetEmulatorBuiltInTest.tag, "TI84PCE - SwitchEmulatorsBuiltInTest passed? " + success);
		ProductConstants.getMainStage().setTitle(owner.title);
	}
}
