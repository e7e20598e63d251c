/*
 * Shared base for the scale actions. Subclasses set scaling and label in their constructors, then
 * call setup, which enables the action, names it and installs a handler that applies that scaling.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

//This super class is the base class used by Scale Actions
public abstract class ScaleAction extends TIAction {
	protected int scaling;
	protected String label;
	
	/**
	 * Must run after scaling and label are assigned; label is used for the name immediately.
	 */
	protected final void setup() {
		setDisabled(false);
		
		// The action name
		setName(label);
		
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// ActionStateManager later disables whichever scale action matches the current
				// scaling.
				ScreenCaptureController.getScalingController().changeScreenCaptureScaling(scaling);
				Logger2.debug(label, "Executing " + label);
			}
		});
	}
}
