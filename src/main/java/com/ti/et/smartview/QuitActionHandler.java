/*
 * Wraps another Glass application event handler and forwards quit actions to it. While a file
 * chooser is visible, the quit is logged and dropped instead.
 */
package com.ti.et.smartview;

import com.sun.glass.ui.Application;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.utils.log.Logger2;

final class QuitActionHandler extends Application.EventHandler {
	private Application.EventHandler handler;

	QuitActionHandler(Application.EventHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void handleQuitAction(Application application, long l) {
		if (PromptDialog.isFileChooserVisible()) {
			Logger2.warn(TISmartviewApp.logTag, "Cannot close app while a FileChooser is showing.");
		}
		else {
			this.handler.handleQuitAction(application, l);
		}
	}
}
