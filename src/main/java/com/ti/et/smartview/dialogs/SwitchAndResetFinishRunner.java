package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;

/**
 * Completes the test
 * 
 */
final class SwitchAndResetFinishRunner implements Runnable{
	private SwitchAndResetThread owner;
	
	SwitchAndResetFinishRunner(SwitchAndResetThread owner) {
		this.owner=owner;
	}
	
	/**
	 * Queued last, so it runs after every reset leg and the final TI84PCE selection. The wait
	 * covers the reinitialization that selection started.
	 */
	public final void run() {
		// wait for the emulator to be complete initialized,
		// then restore the title and display complete test dialog 
		while (!PluginManager.getInstance().isEmulatorInitialized()) {
			Logger2.log(SwitchAndResetEmulatorBuiltInTest.tag, "Waiting for emulator to be ready");
			SwitchAndResetEmulatorBuiltInTest.pause();
		}
		ProductConstants.getMainStage().setTitle(owner.title);
		PromptDialog.showUserNotification(SwitchAndResetEmulatorBuiltInTest.tag, "Test has finished!!");
	}
}
