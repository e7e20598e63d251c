/*
 * Scale action for the 050 slider step. The scaling value is read from the scaling controller when
 * the class loads, so that controller must already exist.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale050Action extends ScaleAction {
	private static Scale050Action instance = new Scale050Action();
	
	/**Singleton*/
	private Scale050Action() {
		scaling = ScreenCaptureController.getScalingController().get050ValueSlider();
		label = Scale050Action.class.getSimpleName();
		// setup reads label at once, so both fields must be assigned first.
		setup();
	}
	
	public static final ScaleAction getInstance() {
		return instance;
	}
}
