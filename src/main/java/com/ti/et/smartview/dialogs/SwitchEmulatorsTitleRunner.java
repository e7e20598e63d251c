package com.ti.et.smartview.dialogs;

import com.ti.et.smartview.config.ProductConstants;

/**
 * FX Platform.runLater runnable to patch the mainStage.title back to its
 * previous value
 */
final class SwitchEmulatorsTitleRunner implements Runnable {
	private SwitchEmulatorsThread owner;
	SwitchEmulatorsTitleRunner(SwitchEmulatorsThread owner) {
		this.owner = owner;
	}
	/**
	 * Queued after the last iteration's switches, so it runs only after they have run.
	 */
	public final void run() {
		ProductConstants.getMainStage().setTitle(owner.title);		
	}
}
