/*
 * Scale action for the 100 slider step; its slider value is captured at class load from the
 * scaling controller, which must already exist.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale100Action extends ScaleAction {
	private static Scale100Action instance = new Scale100Action();
	
	/**Singleton*/
	private Scale100Action() {
		scaling = ScreenCaptureController.getScalingController().get100ValueSlider();
		label = Scale100Action.class.getSimpleName();
		// Both fields are assigned before setup, because setup reads label right away.
		setup();
	}
	
	public static final ScaleAction getInstance() {
		return instance;
	}
}
