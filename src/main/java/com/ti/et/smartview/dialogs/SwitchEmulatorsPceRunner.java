package com.ti.et.smartview.dialogs;

import com.ti.elg.utils.memMonitor.MemMonitor;
import com.ti.et.smartview.actions.ViewModeAction;

/**
 * PCE leg of the "Switchs" process: sum the process memory, select the PCE
 * emulator
 * 
 */
final class SwitchEmulatorsPceRunner implements Runnable {
	/**
	 * Runs on the FX thread. Process memory is sampled just before switching to TI84PCE.
	 */
	public final void run() {
		MemMonitor.sumProcessMemory();
		ViewModeAction.getAction("TI84PCE").getEventHandler().handle(null);
	}
}
