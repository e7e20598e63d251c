package com.ti.et.elg.screenCapture;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Holds whether the captured screens are shown with a border; the screen capture list follows it.
 */
public class ScreenBorderController {

	private final BooleanProperty screenBorders = new SimpleBooleanProperty(true);

	public void setScreenBorders(boolean borders) {
		screenBorders.set(borders);
	}

	public BooleanProperty screenBordersProperty() {
		return screenBorders;
	}
}
