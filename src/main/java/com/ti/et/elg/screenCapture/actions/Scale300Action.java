/*
 * Scale action for the 300 slider step, whose value is captured once from the scaling controller
 * when the class loads; the controller must exist.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale300Action extends ScaleAction {
	private static Scale300Action instance = new Scale300Action();
	
	/**Singleton*/
	private Scale300Action() {
		scaling = ScreenCaptureController.getScalingController().get300ValueSlider();
		label = Scale300Action.class.getSimpleName();
		// Fields are set before setup, which names the action from label.
		setup();
	}
	
	public static final ScaleAction getInstance() {
		return instance;
	}
}
