package com.ti.et.smartview.dialogs;

import com.ti.elg.utils.memMonitor.MemMonitor;
import com.ti.et.smartview.actions.ViewModeAction;

/**
 * TI84 leg of the "Switchs" process: sum the process memory, select the TI84
 * emulator
 * 
 */
final class SwitchEmulatorsTi84Runner implements Runnable {
	/**
	 * Runs on the FX thread. Process memory is sampled just before switching to TI84.
	 */
	public final void run() {
		MemMonitor.sumProcessMemory();
		ViewModeAction.getAction("TI84").getEventHandler().handle(null);
	}
}
