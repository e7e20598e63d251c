/*
 * Scale action for the 200 slider step; the value is fetched from the scaling controller once, at
 * class load, so the controller must exist.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

public class Scale200Action extends ScaleAction {
	private static Scale200Action instance = new Scale200Action();
	
	/**Singleton*/
	private Scale200Action() {
		scaling = ScreenCaptureController.getScalingController().get200ValueSlider();
		label = Scale200Action.class.getSimpleName();
		// setup uses label immediately and scaling on each click, so both are set first.
		setup();
	}
	
	public static final ScaleAction getInstance() {
		return instance;
	}
}
