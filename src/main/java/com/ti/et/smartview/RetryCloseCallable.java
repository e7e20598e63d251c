/*
 * Re-enters the main stage's close request handler with a new WINDOW_CLOSE_REQUEST event whose
 * source is the stage's owner, then returns null.
 */
package com.ti.et.smartview;

import com.ti.et.smartview.config.ProductConstants;

import java.util.concurrent.Callable;

import javafx.stage.WindowEvent;

final class RetryCloseCallable implements Callable {
	RetryCloseCallable() {
	}

	@Override
	public final Object call() throws Exception {
		TISmartviewApp.logInfo("Calling close app handler.");
		ProductConstants.getMainStage().getOnCloseRequest()
		                .handle(new WindowEvent(ProductConstants.getMainStage().getOwner(), WindowEvent.WINDOW_CLOSE_REQUEST));
		return null;
	}
}
