package com.ti.et.elg.commonUISupport.UINavigation;

import javafx.scene.input.KeyEvent;

/** Classifies key events by their modifiers. */
public final class FXKeysetDefinitions {

	private FXKeysetDefinitions() {
	}

	/**
	 * @param event a key event
	 * @return {@code true} if no modifier other than Shift is down
	 */
	public static boolean shiftable_isSimpleKeyEvent(KeyEvent event) {
		return !event.isControlDown() && !event.isAltDown() && !event.isMetaDown() && !event.isShortcutDown();
	}
}
