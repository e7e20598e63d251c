/*
 * Scale action for the 400 slider step. Its scaling value is taken from the scaling controller at
 * class load, so that controller must already exist.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale400Action extends ScaleAction {
	private static Scale400Action instance = new Scale400Action();
	
	/**Singleton*/
	private Scale400Action() {
		scaling = ScreenCaptureController.getScalingController().get400ValueSlider();
		label = Scale400Action.class.getSimpleName();
		// label and scaling must be assigned before this call names the action.
		setup();
	}
	
	public static ScaleAction getInstance() {
		return instance;
	}
}
