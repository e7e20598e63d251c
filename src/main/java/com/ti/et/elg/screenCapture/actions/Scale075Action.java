/*
 * Scale action for the 075 slider step. The scaling value comes from the scaling controller at
 * class load, so the controller must exist by then.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale075Action extends ScaleAction {
	private static Scale075Action instance = new Scale075Action();
	
	/**Singleton*/
	private Scale075Action() {
		scaling = ScreenCaptureController.getScalingController().get075ValueSlider();
		label = Scale075Action.class.getSimpleName();
		// scaling and label are assigned before setup, which names the action and installs the
		// handler.
		setup();
	}
	
	public static final ScaleAction getInstance() {
		return instance;
	}
}
