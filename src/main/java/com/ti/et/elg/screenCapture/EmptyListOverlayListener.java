/*
 * Chooses which overlay the screen-capture content area shows whenever the observed boolean
 * changes.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class EmptyListOverlayListener 
	implements ChangeListener<Boolean> {

	/**
	 * FROM INTEFACE ChangeListener.
	 */
	@Override
	public final void changed(ObservableValue<? extends Boolean> observable,
			Boolean oldValue,
			Boolean newValue) {		

		// A false value shows the empty overlay when a device list exists and has no connected
		// devices; it shows the capture overlay otherwise, including when the device list is null.
		if (newValue == false) {
			if (ScreenCaptureController.getDeviceList()!=null && ScreenCaptureController.getDeviceList().getConnectedDevices().isEmpty() == true) {
				ScreenCaptureController.getScreenContents().showPane(ScreenCaptureController.getEmptyOverlay().getRootNode());					
			}
			else {
				ScreenCaptureController.getScreenContents().showPane(ScreenCaptureController.getCaptureOverlay().getRootNode());					
			}
		}
		else {
			// A true value hides the capture overlay's root node by calling hidePane on the
			// capture overlay itself.
			ScreenCaptureController.getCaptureOverlay().hidePane(ScreenCaptureController.getCaptureOverlay().getRootNode());
		}
	}
}
